/*
 * Shows the "k_review" message-center list as a paged list in a swipe tab, loading pages on a
 * background HandlerThread and applying them on the UI thread. setLoading or the list view's
 * loadNext queue a load on loadHandler with the msgid to page from. FragmentHandler runs
 * loadMessages under loadLock and posts the results to uiHandler, which stores them and calls
 * handleLoadResult to replace or append adapter rows. Deletes take the same path: a long press
 * queues the MessageBase for the loader thread, which deletes it and hands it back for row
 * removal. Row actions open a zone, play an opus or send a reply comment through
 * AddCommentProtocol.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.message.CommentMessageAdapter;
import com.zaltatro.ktv.android.message.event.BoundsArgs;
import com.zaltatro.ktv.android.message.event.IndexArgs;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCommentFragment extends KtvSwipeBaseFragment {
    private static final String TAG = MessageCommentFragment.class.getName();
    private KtvPageListView listView;
    private CommentMessageAdapter adapter;

    /**
     * Loader thread, created lazily by getLooper and quit in onDestroyView.
     */
    private HandlerThread handlerThread;
    private FragmentHandler loadHandler;

    private ReviewCallback reviewCallback;
    /**
     * Kept so that sendReply can dismiss the input this fragment opened.
     */
    private CommentInputFragment commentInput;
    /**
     * Holds only the page most recently converted in handleLoadResult, not every row shown; the
     * adapter keeps the accumulated rows.
     */
    private List<MessageBase> messages = new ArrayList<MessageBase>();

    private List<MsgEntity> msgEntities;
    private MsgListEntity msgListEntity;

    /**
     * Msgid that the most recently queued load pages from; -1 requests the newest page. setLoading
     * and the list view's reset callback both set it back to -1.
     */
    private long lastMsgId = -1;

    /**
     * Msgid used by the latest load. It is written on the loader thread and again on the UI thread
     * from the result array, and refreshAdapter treats -1 as a first page.
     */
    private long loadedMsgId = -1;

    /**
     * Guards msgListEntity, msgEntities and loadedMsgId, which the loader thread fills in
     * loadMessages and the UI thread rewrites before handleLoadResult reads them.
     */
    private final Object loadLock = new Object();

    /**
     * Shown by deleteMessage and dismissed when uiHandler receives the delete result.
     */
    private Dialog loadingDialog;

    /**
     * Stays true until the first loadMessages finishes, so setLoading starts the APM record only
     * for the first load.
     */
    private boolean firstLoad = true;


    /**
     * Listener registered with MsgCenterManager for "k_review". It holds the fragment weakly, so
     * the registration does not keep the fragment alive.
     */
    private static class ReviewCallback extends MsgListenerStub {
        private WeakReference<MessageCommentFragment> fragmentRef;

        public ReviewCallback(MessageCommentFragment fragment) {
            fragmentRef = new WeakReference<MessageCommentFragment>(fragment);
        }

        /**
         * Returns 0 once the fragment is collected, 3 while getCurrentFragment is a
         * MessageCommentFragment, and 1 otherwise; the arguments are not read.
         */
        @Override
        public int getStatus(MsgEntity[] data, boolean hasMore,
                             int totalUnreadCount) throws RemoteException {
            final MessageCommentFragment fragment = fragmentRef.get();
            if (fragment == null)
                return 0;
            if (fragment.getCurrentFragment() instanceof MessageCommentFragment)
                return 3;
            else
                return 1;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment. It receives what 1 load results and what 2 delete completions from
     * FragmentHandler.
     */
    private Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // result holds the MsgListEntity, the entity list and the msgid used, in the
                    // order FragmentHandler packed them.
                    Object[] result = (Object[]) msg.obj;
                    synchronized (loadLock) {
                        msgListEntity = (MsgListEntity) result[0];
                        msgEntities = (List<MsgEntity>) result[1];
                        loadedMsgId = (Long) result[2];
                        handleLoadResult();
                    }
                    break;
                case 2:
                    // msg.obj is the deleted MessageBase, and its current row is looked up here.
                    int position = adapter.getItems().indexOf(msg.obj);
                    // A negative index means the row is no longer in the adapter, so only the
                    // loading dialog is closed.
                    if (position >= 0) {
                        onDeleteFinished(position);
                    } else {
                        loadingDialog.dismiss();
                    }
                    // The local broadcast is sent whether or not a row was removed, after the
                    // message center delete has run.
                    Intent intent = new Intent();
                    intent.setAction("local_broadcasr_action");
                    BroadcastUtil.sendLocalBroadcast(intent);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Creates and starts the loader thread on first use, with the priority from getThreadPriority.
     * After onDestroyView nulls handlerThread, the next call starts a new thread.
     */
    public Looper getLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG, getThreadPriority());
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j7, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the tab at index 0 turns inactive off here; other tabs stay inactive until
        // setLoading(true) is called for them.
        if (getArguments().getInt("ktvSwipeTabCurrentIndex") == 0) {
            inactive = false;
        }

        // initView must run first because it creates loadHandler, which both the loadNext listener
        // set up in initAdapter and setLoading use.
        initView(view);
        initAdapter();
        registerReviewCallback();

        if (!inactive) {
            setLoading(true);
        }
    }

    @Override
    public void onFragmentResume() {
        // Only redraws the current rows; no load is queued.
        super.onFragmentResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        // Both pause paths store the top row's addtime, so the read position is kept when the tab
        // is left or when the host pauses.
        super.onFragmentPause();
        saveReadPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveReadPosition();
    }

    private void initView(View view) {
        listView = (KtvPageListView) view.findViewById(R.id.ng);
        // Each view creation builds a new loader Handler on the thread returned by getLooper.
        loadHandler = new FragmentHandler(getLooper(), this);
    }

    private void initAdapter() {
        adapter = new CommentMessageAdapter(this);
        listView.setLoadMoreEnable(true);
        // Matches the 20-message page that loadMessages requests from MsgCenterManager.
        listView.setPageSize(20);
        listView.getEmptyLayout().setEmptyMessage("还没有评论消息");
        listView.setAdapter(adapter);

        registerScrollListener();

        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

            @Override
            public void reset() {
                // Runs when the list view restarts paging, so the next page is requested from -1.
                messages.clear();
                lastMsgId = -1;
            }

            @Override
            public void loadNext() {

                // Computed here on the UI thread and passed with the queued load.
                lastMsgId = getLastMsgId();

                // Drops any load still queued, so only this request runs; a load already running
                // on the loader thread still finishes and posts its result.
                loadHandler.removeMessages(1);
                loadHandler.sendMessage(loadHandler.obtainMessage(1, lastMsgId));

            }
        });



        ((ListView) listView.getRefreshableView())
                .setOnItemLongClickListener(itemLongClickListener);

        adapter.setItemActionListener(new CommentMessageAdapter.ItemActionListener() {

            @Override
            public void onItemAction(int position, int actionId) {
                handleItemAction(position, actionId);
            }
        });
    }

    /**
     * Reads unread counts for the star, review and forward tags and posts them in one BoundsArgs,
     * with 0 as its first value.
     */
    private void postMessageCounts() {
        int allStar = MsgCenterManager.getUnreadCount("k_star");
        int allReview = MsgCenterManager.getUnreadCount("k_review");
        int allFor = MsgCenterManager.getUnreadCount("k_for");
        EventBus.getDefault().post(new BoundsArgs(0, allStar, allReview, allFor));
    }

    /**
     * Action 1 opens the sender's zone, 2 plays the opus and 4 opens reply input; other ids are
     * ignored.
     */
    private void handleItemAction(int position, int actionId) {
        if (1 == actionId) {
            KtvStatistics.onEvent(getActivity(), "ktv_message_click_photo");
            onPhotoClick(position);
        } else if (2 == actionId) {
            onPlayOpus(position);
        } else if (4 == actionId) {
            showCommentInput(position);
        }
    }

    /**
     * Opens the sender's zone. When message.message fails to parse, jo stays an empty object, so
     * optInt returns 0 for msgtype.
     */
    private void onPhotoClick(int position) {
        MessageBase message = (MessageBase) adapter.getItem(position);
        JSONObject jo = new JSONObject();
        int msgtype;
        Object object;
        try {
            jo = new JSONObject(message.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgtype = jo.optInt("msgtype");
        object = message.getMessage(MessageType.getClass(msgtype));
        if (object == null) {
            return;
        }
        int playerId = -1;
        // The msgtype picks the cast: 604 reads OpusForwardCommentMsg, 607 ReplyCommentMsg and 601
        // OpusCommentMsg. Any other type that still decodes leaves playerId at -1, and -1 is
        // passed to openZone.
        playerId = msgtype == 604 ? ((OpusForwardCommentMsg) object).getPlayerBase().getPlayerId() : msgtype == 607 ? ((ReplyCommentMsg) object).getPlayerBase().getPlayerId() : msgtype == 601 ? ((OpusCommentMsg) object).getPlayerBase().getPlayerId() : -1;
        ZoneNavigator.openZone(playerId);

    }

    private void onPlayOpus(int position) {
        MessageBase message = (MessageBase) adapter.getItem(position);
        JSONObject jo = new JSONObject();
        int msgtype;
        Object object;
        try {
            jo = new JSONObject(message.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgtype = jo.optInt("msgtype");
        object = message.getMessage(MessageType.getClass(msgtype));
        if (object == null) {
            return;
        }
        long opusId = -1;
        String opusName = "";
        // Uses the same type dispatch as onPhotoClick, reading opus id and name; other types keep
        // -1 and an empty name.
        if (msgtype == 604) {
            opusId = ((OpusForwardCommentMsg) object).getOpusId();
            opusName = ((OpusForwardCommentMsg) object).getOpusName();
        } else if (msgtype == 607) {
            opusId = ((ReplyCommentMsg) object).getOpusId();
            opusName = ((ReplyCommentMsg) object).getOpusName();
        } else if (msgtype == 601) {
            opusId = ((OpusCommentMsg) object).getOpusId();
            opusName = ((OpusCommentMsg) object).getOpusName();
        }

        KtvStatistics.onEvent(getActivity(), "ktv_message_play");

        // The id and name are written into this fragment's own arguments Bundle, which is then
        // passed to PlayOpusFragment.
        Bundle data = getArguments();
        data.putLong("PLAY_OPUS_ID_KEY", opusId);
        data.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, data);
    }

    /**
     * The position is captured here and read again by sendReply when the user sends. The input is
     * built before the message is decoded, so a null decode returns without showing it.
     */
    private void showCommentInput(final int position) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        commentInput = CommentInputFragment.newInstance(getActivity(),
                new CommentInputListener() {

                    @Override
                    public void onSend(View view, String text) {
                        sendReply(position, text);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onCountChanged(int counts) {

                    }
                });
        MessageBase message = (MessageBase) adapter.getItem(position);
        JSONObject jo = new JSONObject();
        int msgtype;
        Object object;
        try {
            jo = new JSONObject(message.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgtype = jo.optInt("msgtype");
        object = message.getMessage(MessageType.getClass(msgtype));
        if (object == null) {
            return;
        }
        // The hint names the sender through R.string.yf; a type outside 604, 607 and 601 gives an
        // empty nickname.
        String nickName = msgtype == 604 ? ((OpusForwardCommentMsg) object).getPlayerBase().getNickname() : msgtype == 607 ? ((ReplyCommentMsg) object).getPlayerBase().getNickname() : msgtype == 601 ? ((OpusCommentMsg) object).getPlayerBase().getNickname() : "";
        commentInput.setHint(getString(R.string.yf, nickName));
        commentInput.show(manager);
    }

    private void sendReply(int position, String content) {
        // Blank or whitespace-only text shows a toast and returns before the input is dismissed,
        // so the dialog stays open.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(getActivity(), "什么都没写呢");
            return;
        }
        commentInput.dismissAllowingStateLoss();
        // The row is read at send time from the position captured when the input was opened.
        final MessageBase messageBase = (MessageBase) adapter.getItem(position);

        if (messageBase == null) {
            return;
        }

        JSONObject jo = new JSONObject();
        int msgtype;
        Object object;
        try {
            jo = new JSONObject(messageBase.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgtype = jo.optInt("msgtype");
        object = messageBase.getMessage(MessageType.getClass(msgtype));
        long opusId = -1;
        long commentId = 0;
        int toUserId = 0;
        // For 604 the reply targets getForwardOpusId, while onPlayOpus uses getOpusId for the same
        // type. Unrecognized types keep opusId -1, commentId 0 and toUserId 0.
        if (msgtype == 604) {
            opusId = ((OpusForwardCommentMsg) object).getForwardOpusId();
            toUserId = ((OpusForwardCommentMsg) object).getPlayerBase().getPlayerId();
            commentId = ((OpusForwardCommentMsg) object).getCommentId();
        } else if (msgtype == 607) {
            opusId = ((ReplyCommentMsg) object).getOpusId();
            commentId = ((ReplyCommentMsg) object).getCommentId();
            toUserId = ((ReplyCommentMsg) object).getPlayerBase().getPlayerId();
        } else if (msgtype == 601) {
            opusId = ((OpusCommentMsg) object).getOpusId();
            toUserId = ((OpusCommentMsg) object).getPlayerBase().getPlayerId();
            commentId = ((OpusCommentMsg) object).getCommentId();
        }

        final AddCommentProtocol protocol = new AddCommentProtocol(getActivity());
        protocol.setSource("ktv_message_comment");

        int mUserId = AccountManager.getUserId();
        final int toUserId1 = toUserId;

        protocol.request(toUserId, opusId, content, commentId, mUserId, toUserId1, 2, 0,
                new AddCommentProtocol.CommentRequestCallback() {

                    @Override
                    public void onSuccess(SAddOpusComment response) {
                        ToastUtils.show(getActivity(), "回复成功");
                        // The row's addtime is saved as a string under "replyMessageIds", and the
                        // adapter marks the row with that addtime as replied.
                        ConfigManager.saveString("replyMessageIds", String.valueOf(messageBase.addtime));
                        adapter.setReplied(messageBase.addtime);
                    }

                    @Override
                    public void onError(int errCode, String errMsg,
                                        ProtocolError error) {
                        // Only errMsg is shown; the input was already dismissed before the
                        // request.
                        ToastUtils.show(getActivity(), errMsg);
                    }
                });
    }

    /**
     * The message at the position is resolved here on the UI thread. The delete runs on the loader
     * thread, and the row is removed later by onDeleteFinished.
     */
    private void deleteMessage(int position) {
        loadingDialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");
        Message msg = Message.obtain();
        msg.obj = adapter.getItem(position);
        msg.what = 3;
        // A delete still queued is replaced by this one.
        loadHandler.removeMessages(3);
        loadHandler.sendMessage(msg);

    }

    /**
     * Returns -1 for an empty adapter or while the list view is resetting, so the load starts from
     * the newest. Otherwise it returns the bottom row's msgid: rows ending with msgid 31 make the
     * next load page from 31.
     */
    private long getLastMsgId() {
        long lastMsgId = -1;

        if (adapter.getItems().isEmpty() || listView.isReset()) {
            lastMsgId = -1;
        } else {
            MessageBase lastInfo = (MessageBase) adapter.getItem(adapter
                    .getCount() - 1);
            lastMsgId = lastInfo.msgid;
        }
        return lastMsgId;
    }

    /**
     * Registered on each view creation and unregistered in onDestroyView.
     */
    private void registerReviewCallback() {
        reviewCallback = new ReviewCallback(this);
        MsgCenterManager.registerListener("k_review", reviewCallback);
    }

    @Override
    public void scrollToTop() {
        if (listView != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void setLoading(boolean isLoading_) {
        // inactive follows the argument. When it is true, or the fragment is no longer alive,
        // nothing is loaded.
        inactive = !isLoading_;
        if (inactive || !isAlive()) {
            return;
        }
        EventBus.getDefault().post(new IndexArgs(0));
        // 先保存
        saveReadPosition();

        // Saving has to come before this reset, because saveReadPosition reads row 0, which the
        // first-page load replaces.
        lastMsgId = -1;
        scrollToTop();
        listView.getEmptyLayout().showLoading();
        loadHandler.removeMessages(1);
        if (firstLoad) {
            ApmReporter2.getInstance().startRecord(ApmDataEnum.MESSAGE_COMMENT, -2L);
        }
        // With removeMessages above, repeated calls within the 400 ms delay queue a single
        // first-page load.
        loadHandler.sendMessageDelayed(loadHandler.obtainMessage(1, lastMsgId), 400);
    }

    /**
     * Runs on the loader thread: what 1 loads a page and what 3 deletes a message, and each posts
     * its outcome to uiHandler.
     */
    private class FragmentHandler extends Handler {
        private final WeakReference<MessageCommentFragment> fragmentRef;

        public FragmentHandler(Looper looper, MessageCommentFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<MessageCommentFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCommentFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:

                    Object[] result;
                    // The lock keeps the UI thread from rewriting these fields while this load
                    // sets loadedMsgId, fills them and snapshots them.
                    synchronized (fragment.loadLock) {
                        fragment.loadedMsgId = (Long) msg.obj;
                        fragment.loadMessages();
                        // The snapshot travels in the message, so the UI applies the values of
                        // this load.
                        result = new Object[]{fragment.msgListEntity, fragment.msgEntities, fragment.loadedMsgId};
                    }
                    // An older result that has not been handled yet is dropped in favor of this
                    // one.
                    fragment.uiHandler.removeMessages(1);
                    fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(1, result));

                    break;
                case 3:
                    // msg.obj is the MessageBase resolved on the UI thread.
                    MessageBase message = (MessageBase) msg.obj;
                    // A null obj skips the delete, and nothing is posted back.
                    if(message != null){
                        MsgCenterManager.deleteMessage(message.myuid, message.tag, message.msgid);
                        fragment.uiHandler.removeMessages(2);
                        Message uiMsg = Message.obtain();
                        uiMsg.obj = msg.obj;
                        uiMsg.what = 2;
                        fragment.uiHandler.sendMessage(uiMsg);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the loader thread. It fetches up to 20 "k_review" messages older than loadedMsgId,
     * where -1 means from the newest. msgListEntity and msgEntities are handed to handleLoadResult
     * on the UI thread through the Message.
     */
    private void loadMessages() {
        // A null result skips every following step except clearing firstLoad.
        msgListEntity = MsgCenterManager.getMessages("k_review", loadedMsgId, 20);
        if (msgListEntity != null) {
            msgEntities = msgListEntity.list;
            if (msgListEntity.isSuccess()) {
                if (!msgEntities.isEmpty()) {
                    try {
                        // Marks read up to the first entity's msgid. An exception is printed, and
                        // the load result is still handed back.
                        MsgCenterManager.markAsRead("k_review", msgEntities.get(0).msgid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The refresh event is posted only when a successful load returned rows.
                    EventBus.getDefault().post(
                            new MsgRefreshEvent("k_review"));
                }
            }
        }
        firstLoad = false;
    }


    /**
     * Runs on the UI thread under loadLock. A null list or entity reports an APM failure and
     * changes nothing on screen.
     */
    private void handleLoadResult() {
        if (msgEntities == null||msgListEntity==null) {
            ApmReporter.reportFailure(ApmDataEnum.MESSAGE_COMMENT, "00", 0, true);
            return;
        }
        // Statuses other than success and failure report nothing here.
        if (msgListEntity.status == MsgListEntity.STATUS_SUCCESS) {
            ApmReporter.reportSuccess(ApmDataEnum.MESSAGE_COMMENT, "00", 0, true);
        } else if (msgListEntity.status == MsgListEntity.STATUS_FAILURE) {
            ApmReporter.reportFailure(ApmDataEnum.MESSAGE_COMMENT, "00", 0, true);
        }

        // The error view appears only when the load failed and returned no rows; a failed status
        // with rows still shows them.
        if (msgEntities.isEmpty() && !msgListEntity.isSuccess()) {
            listView.error(msgListEntity.status, "加载数据失败，点击重试", null);
        } else {
            postMessageCounts();
            messages = toMessageBases(msgEntities);
            // loadedMsgId is the value the load used. -1 replaces the adapter contents, and
            // any other value appends the page.
            refreshAdapter(adapter, loadedMsgId);
            // finishLoadData gets this page's row count, not the adapter total.
            listView.finishLoadData(messages.size());
            // The empty view appears only for a first page with no rows. A later page with none,
            // such as loadNext from msgid 31 returning 0 rows, leaves the list as it is.
            if (adapter.getCount() == 0 && loadedMsgId == -1) {
                showEmptyView();
            }
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.MESSAGE_COMMENT, true);
            ApmReporter2.getInstance().endRecord(ApmDataEnum.MESSAGE_COMMENT, -2L);

        }
    }

    /**
     * Stores the top row's addtime under "k_review" in ConfigManager. With no adapter or no rows
     * nothing is saved, so the previous value stays.
     */
    public void saveReadPosition() {
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        MessageBase MessageBase = (MessageBase) adapter.getItem(0);
        ConfigManager.saveLong("k_review", MessageBase.addtime);
    }

    /**
     * lastMsgId here is the loadedMsgId argument, not the field of the same name.
     */
    private void refreshAdapter(CommentMessageAdapter adapter, long lastMsgId) {
        if (lastMsgId == -1) {
            adapter.setList(messages);
        } else {
            adapter.addData(messages);
        }
    }

    /**
     * Sets the same empty text as initAdapter before showing the empty layout.
     */
    private void showEmptyView() {
        listView.getEmptyLayout().setEmptyMessage("还没有评论消息");
        listView.getEmptyLayout().showEmpty();
    }

    private void registerScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide requests pause only during a fling and resume for idle and touch
                // scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(MessageCommentFragment.this)
                            .pauseRequests();
                } else {
                    Glide.with(MessageCommentFragment.this)
                            .resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {

            // The item is kept, not the position, so the confirm handler finds its index as the
            // list stands then; a missing item skips the delete.
            final Object item = adapter.getItem(position);
            new DeleteMenuDialog(getActivity())
                    .setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {

                        @Override
                        public void onDelete() {
                            int current = adapter.getItems().indexOf(item);
                            if (current >= 0) {
                                deleteMessage(current);
                            }
                        }
                    }).showDialog();
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * Removes the row at the given position, which is looked up again after the delete.
     */
    private void onDeleteFinished(int position) {
        loadingDialog.dismiss();
        MessageBase message = (MessageBase) adapter.getItem(position);
        adapter.removeItem(message);
        ToastUtils.show(getActivity(), "删除成功！");
        if (adapter.isEmpty()) {
            showEmptyView();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending loads and deletes are cleared on both handlers, so none of them reaches the
        // destroyed views; a task already running on the loader thread is not stopped.
        loadHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        MsgCenterManager.unregisterListener("k_review", reviewCallback);
        if (handlerThread != null) {
            handlerThread.quit();
            // Nulling the field lets getLooper start a fresh thread if the view is created again.
            handlerThread = null;
        }
    }

    /**
     * Priority for the loader thread; subclasses can override it.
     */
    protected int getThreadPriority() {
        return 10;
    }

    /**
     * Copies each entity field by field into a new MessageBase, keeping the order; an empty list
     * gives an empty list.
     */
    private List<MessageBase> toMessageBases(List<MsgEntity> msgEntities) {
        List<MessageBase> msgs = new ArrayList<MessageBase>();
        for (int i = 0, length = msgEntities.size(); i < length; i++) {
            MessageBase msg = new MessageBase();
            msg.msgid = msgEntities.get(i).msgid;
            msg.tag = msgEntities.get(i).tag;
            msg.myuid = msgEntities.get(i).myuid;
            msg.addtime = msgEntities.get(i).addtime;
            msg.isDelete = msgEntities.get(i).isDelete;
            msg.isLast = msgEntities.get(i).isLast;
            msg.sendState = msgEntities.get(i).sendState;
            msg.type = msgEntities.get(i).type;
            msg.message = msgEntities.get(i).message;

            msgs.add(msg);
        }
        return msgs;
    }

}
