/*
 * Shows the "k_star" message-center messages as a paged list. Loading and deleting run on a
 * background HandlerThread, and each result is applied on the main thread. When the fragment
 * becomes visible, or the list asks for more, what=1 goes to MessageHandler. It calls loadData and
 * then posts what=1 to uiHandler, whose handleLoadResult converts the page and either replaces or
 * extends the adapter. A long-press leads through confirmDelete to a background what=3 delete,
 * then to a main-thread what=2 removal. Row actions decode each message's JSON "msgtype" to open a
 * profile, play an opus or send a reply. cursor, msgList and msgListEntity are shared between the
 * two threads.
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
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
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

/**
 * 消息提醒-点赞
 */
public class MessagePraiseFragment extends KtvSwipeBaseFragment {

    /**
     * Besides tagging, this string names the background HandlerThread created in getLooper.
     */
    private static final String LOG_TAG = MessagePraiseFragment.class.getName();

    private KtvPageListView pageListView;
    private CommentMessageAdapter adapter;
    /**
     * Kept so sendReply can dismiss the dialog after its input is validated; each showCommentInput
     * call replaces it.
     */
    private CommentInputFragment commentFragment;
    /**
     * Loading dialog shown by confirmDelete and dismissed by deleteItem once the background delete
     * reports back.
     */
    private Dialog deleteDialog;

    /**
     * Holds only the most recently converted page, not the whole list; handleLoadResult reassigns
     * it on every load.
     */
    private List<MessageBase> messages = new ArrayList<>();
    /**
     * msgList and msgListEntity are written by loadData on the background thread and read by
     * handleLoadResult after the what=1 hand-off.
     */
    private List<MsgEntity> msgList;
    private MsgListEntity msgListEntity;
    /**
     * -1 requests the first page; otherwise it is the msgid of the last shown row. It is passed to
     * queryMessages and also decides between setList and addData.
     */
    private long cursor = -1;
    /**
     * Starts true, so onViewCreated starts a load only if onVisibleChanged(true) arrived before
     * the view existed.
     */
    private boolean hidden = true;
    /**
     * Lets ApmReporter2 timing start only before the first visible load; loadData clears it.
     */
    private boolean firstLoad = true;

    private MessageHandler handler;

    private HandlerThread handlerThread;
    private PraiseObserver observer;

    /**
     * Priority handed to the HandlerThread constructor; subclasses can override it.
     */
    protected int getThreadPriority() {
        return 10;
    }

    /**
     * Creates and starts the thread on the first call and reuses it afterwards. onDestroyView
     * quits it and sets it to null, so a recreated view gets a fresh thread.
     */
    public Looper getLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(LOG_TAG, getThreadPriority());
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_message_praise_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setupList: the list setup uses pageListView, and loadNext
        // posts to handler.
        initViews(view);
        setupList();
        registerObserver();

        // Replays a visibility change that was reported before the view was ready.
        if (!hidden) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Both pause callbacks record the addtime of the top row, so the read position survives
        // either path.
        saveReadPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveReadPosition();
    }

    private void initViews(View view) {
        pageListView = (KtvPageListView) view.findViewById(R.id.ktv_message_list);
        // getLooper starts the background thread here, so every what=1 and what=3 message runs off
        // the main thread.
        handler = new MessageHandler(getLooper(), this);
    }

    private void setupList() {
        adapter = new CommentMessageAdapter(this);
        pageListView.setLoadMoreEnable(true);
        // Page size 20 matches the count that loadData requests from queryMessages.
        pageListView.setPageSize(20);
        pageListView.getEmptyLayout().setEmptyMessage("还没有人点赞");
        pageListView.setAdapter(adapter);
        setScrollListener();
        pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            // Returns paging to the first page: the next load uses cursor -1 and replaces the
            // adapter list.
            @Override
            public void reset() {
                messages.clear();
                cursor = -1;
            }

            // Uses the last row's msgid as the cursor. Removing any pending what=1 first collapses
            // quick repeated requests into one load.
            @Override
            public void loadNext() {
                cursor = getLastMsgId();
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        });
        ((ListView) pageListView.getRefreshableView()).setOnItemLongClickListener(longClickListener);

        adapter.setItemActionListener(new CommentMessageAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int type) {
                onPraiseAction(position, type);
            }
        });
    }

    /**
     * Reads unread counts for three categories and posts them as BoundsArgs with the same index 2
     * that onVisibleChanged sends in IndexArgs.
     */
    private void reportMsgCounts() {
        int supportCnt = MsgCenterManager.getUnreadCount("k_star");
        int commentCnt = MsgCenterManager.getUnreadCount("k_review");
        int payCnt = MsgCenterManager.getUnreadCount("k_for");
        EventBus.getDefault().post(new BoundsArgs(2, supportCnt, commentCnt, payCnt));
    }

    // type: 1 头像, 2 播放区域, 4 回复
    private void onPraiseAction(int position, int type) {
        // Any type other than 1, 2 or 4 is ignored.
        if (1 == type) {
            KtvStatistics.onEvent(getActivity(), "ktv_message_click_photo");
            openPlayerProfile(position);
        } else if (2 == type) {
            playOpus(position);
        } else if (4 == type) {
            showCommentInput(position);
        }
    }

    /**
     * Decodes the row by parsing its raw JSON for "msgtype" and fetching the typed body through
     * MessageType.getClass. If getMessage returns null, nothing opens.
     */
    private void openPlayerProfile(int position) {
        MessageBase mb = (MessageBase) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(mb.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the JSON fails to parse, json stays empty and optInt yields 0, so neither typed
        // branch below is taken.
        int type = json.optInt("msgtype");
        Class cls = MessageType.getClass(type);
        Object obj = mb.getMessage(cls);
        if (obj == null) {
            return;
        }
        int playerId = -1;
        if (type == 603) {
            // 被点赞
            OpusPraiseMsg msg = (OpusPraiseMsg) obj;
            playerId = msg.getPlayerBase().getPlayerId();
        } else if (type == 605) {
            // 转发点赞
            PraiseForwardMsg msg = (PraiseForwardMsg) obj;
            playerId = msg.getPlayerBase().getPlayerId();
        }
        // For types other than 603 and 605, playerId is still -1 when openZone is called.
        ZoneNavigator.openZone(playerId);
    }

    /**
     * Decodes the row the same way as openPlayerProfile. For type 605 it plays getOpusId, whereas
     * sendReply uses getForwardOpusId.
     */
    private void playOpus(int position) {
        MessageBase mb = (MessageBase) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(mb.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int type = json.optInt("msgtype");
        Class cls = MessageType.getClass(type);
        Object obj = mb.getMessage(cls);
        if (obj == null) {
            return;
        }

        long opusId = -1;
        String opusName = "";
        if (type == 603) {
            // 被点赞
            OpusPraiseMsg msg = (OpusPraiseMsg) obj;
            opusId = msg.getOpusId();
            opusName = msg.getOpusName();
        } else if (type == 605) {
            // 转发点赞
            PraiseForwardMsg msg = (PraiseForwardMsg) obj;
            opusId = msg.getOpusId();
            opusName = msg.getOpusName();
        }
        KtvStatistics.onEvent(getActivity(), "ktv_message_play");

        // The fragment's own arguments bundle gets the opus keys and is passed on to
        // PlayOpusFragment.
        Bundle args = getArguments();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, args);
    }

    /**
     * The dialog is built before the row is decoded. If decoding gives no body, the method returns
     * without showing it, leaving commentFragment set to the unshown instance.
     */
    private void showCommentInput(final int position) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        commentFragment = CommentInputFragment.newInstance(getActivity(), new CommentInputListener() {
        	
					@Override
					public void onSend(View v, String text) {
						  sendReply(position, text);
					}
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onInputTypeChanged(int inputType) {
						
					}
				});

        MessageBase mb = (MessageBase) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(mb.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int type = json.optInt("msgtype");
        Class cls = MessageType.getClass(type);
        Object obj = mb.getMessage(cls);
        if (obj == null) {
            return;
        }
        String hint = "";
        if (type == 603) {
            // 被点赞
            OpusPraiseMsg msg = (OpusPraiseMsg) obj;
            hint = msg.getPlayerBase().getNickname();
        } else if (type == 605) {
            // 转发点赞
            PraiseForwardMsg msg = (PraiseForwardMsg) obj;
            hint = msg.getPlayerBase().getNickname();
        }

        // The hint is the sender's nickname inside ktv_reply_to; it stays empty for types other
        // than 603 and 605.
        commentFragment.setHint(getString(R.string.ktv_reply_to, hint));
        commentFragment.showDialog(fm);
    }

    private void sendReply(int position, String content) {
        // Whitespace-only text counts as empty. The dialog stays open because the dismiss happens
        // only after this check.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(getActivity(), "什么都没写呢");
            return;
        }

        commentFragment.dismissAllowingStateLoss();

        // The row is looked up again by position at send time, not when the dialog was opened.
        final MessageBase mb = (MessageBase) adapter.getItem(position);
        if (mb == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(mb.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int type = json.optInt("msgtype");

        Class cls = MessageType.getClass(type);
        Object object = mb.getMessage(cls);

        // Defaults for any other type: opusId -1, playerId 0, comefrom 0.
        long opusId = -1;
        int playerId = 0;
        int comefrom = 0;
        if (type == 603) {
            OpusPraiseMsg msg = (OpusPraiseMsg) object;
            opusId = msg.getOpusId();
            playerId = msg.getPlayerBase().getPlayerId();
            comefrom = 1;
        } else if (type == 605) {
            PraiseForwardMsg msg = (PraiseForwardMsg) object;
            // A reply to a forwarded praise targets the forward opus id, not the original opus.
            opusId = msg.getForwardOpusId();
            playerId = msg.getPlayerBase().getPlayerId();
            comefrom = 1;
        }
        AddCommentProtocol protocol = new AddCommentProtocol(getActivity());
        protocol.setStatisticsKey("ktv_message_comment");
        // playerId is passed both as the first argument and as the sixth.
        protocol.request(playerId, opusId, content, 0L, AccountManager.getUserId(),
                playerId, 2, comefrom, new AddCommentProtocol.CommentRequestCallback() {
            @Override
            public void onSuccess(SAddOpusComment result) {
                ToastUtils.show(getActivity(), "回复成功");
                // The value written is only this message's addtime, and the adapter is marked by
                // that same addtime.
                ConfigManager.putString("replyMessageIds",
                        String.valueOf(mb.addtime));
                adapter.markReplied(mb.addtime);
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError error) {
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    /**
     * Returning true consumes the long-press. The position is captured for the delete callback.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
            new DeleteMenuDialog(getActivity()).setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    confirmDelete(position);
                }
            }).showDialog();
            return true;
        }
    };

    private void confirmDelete(int position) {
        MessageBase item = (MessageBase) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // The loading dialog is dismissed in deleteItem, which runs once the item has been
        // deleted on the background thread.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");

        Message message = Message.obtain();
        message.obj = item;
        message.what = 3;
        // Drops any delete request not yet handled, so if two are confirmed quickly only the
        // latest item is deleted.
        handler.removeMessages(3);
        handler.sendMessage(message);
    }

    /**
     * Returns -1 when the adapter is empty or the list is resetting, otherwise the last row's
     * msgid. Example: rows with msgids 90, 85, 80 give cursor 80 for the next page.
     */
    private long getLastMsgId() {
        if (adapter.getItems().isEmpty() || pageListView.isReset()) {
            return -1;
        } else {
            MessageBase mb = (MessageBase) adapter.getItem(adapter.getCount() - 1);
            return mb.msgid;
        }
    }

    private void registerObserver() {
        // The observer holds only a weak reference, so the message-center registration does not
        // keep the fragment alive; onDestroyView unregisters it.
        observer = new PraiseObserver(this);
        MsgCenterManager.registerListener("k_star", observer);
    }

    @Override
    public void scrollToTop() {
        if (pageListView != null &&
                pageListView.getAdapter().getCount() > 0) {
            pageListView.setSelection(0);
        }
    }

    /**
     * Each time the fragment becomes visible while alive, it saves the current read position,
     * resets cursor to -1, scrolls up, shows loading and schedules a first-page load 400 ms later.
     * Removing the pending what=1 first means rapid toggles produce one load.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        this.hidden = !visible;
        if (!this.hidden && isAlive()) {
            EventBus.getDefault().post(new IndexArgs(2));

            saveReadPosition();
            cursor = -1;
            scrollToTop();
            pageListView.getEmptyLayout().showLoading();

            handler.removeMessages(1);
            if (firstLoad) {
                // The -2L key pairs with the end call in handleLoadResult.
                ApmReporter2.getInstance().start(ApmDataEnum.MESSAGE_PRAISE, -2L);
            }
            handler.sendEmptyMessageDelayed(1, 400L);
        }
    }

    /**
     * Runs on the background thread and asks for up to 20 messages after cursor. On a successful
     * non-empty page it moves the last-read id to the first returned entry's msgid and posts
     * MsgRefreshEvent. firstLoad is cleared even when the query returns null.
     */
    private synchronized void loadData() {
        msgListEntity = MsgCenterManager.queryMessages("k_star", cursor, 20);
        if (msgListEntity != null) {
            msgList = msgListEntity.list;
            if (msgListEntity.isSuccess() && !msgList.isEmpty()) {
                MsgCenterManager.updateLastReadId("k_star", msgList.get(0).msgid);
                EventBus.getDefault().post(new MsgRefreshEvent("k_star"));
            }
        }
        firstLoad = false;
    }

    /**
     * Runs on the main thread. A null result is reported as a data failure and leaves the list
     * untouched. Network and data error codes are reported, but the error view appears only when
     * the page is empty and unsuccessful, so a failed result that carries items is still shown.
     */
    private void handleLoadResult() {
        if (msgList == null || msgListEntity == null) {
            ApmReporter.reportDataFail(ApmDataEnum.MESSAGE_PRAISE, "00", 0, true);
            return;
        }
        if (msgListEntity.errorCode == MsgListEntity.ERROR_NET) {
            ApmReporter.reportNetFail(ApmDataEnum.MESSAGE_PRAISE, "00", 0, true);
        } else if (msgListEntity.errorCode == MsgListEntity.ERROR_DATA) {
            ApmReporter.reportDataFail(ApmDataEnum.MESSAGE_PRAISE, "00", 0, true);
        }
        if (msgList.isEmpty() && !msgListEntity.isSuccess()) {
            pageListView.error(msgListEntity.errorCode, "加载数据失败，点击重试", null);
            return;
        }
        // Example: cursor -1 with a successful empty page calls setList with an empty list and
        // finishLoadData(0), then shows the empty view.
        reportMsgCounts();
        messages = convertMessages(msgList);
        updateAdapter(adapter, cursor);
        pageListView.finishLoadData(messages.size());
        if (adapter.getCount() == 0 && cursor == -1) {
            showEmptyView();
        }
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.MESSAGE_PRAISE, true);
        ApmReporter2.getInstance().end(ApmDataEnum.MESSAGE_PRAISE, -2L);
    }

    /**
     * Stores the addtime of adapter row 0 under the "k_star" config key; an empty adapter leaves
     * the stored value unchanged.
     */
    public void saveReadPosition() {
        if (adapter != null && !adapter.isEmpty()) {
            MessageBase msg = (MessageBase) adapter.getItem(0);
            ConfigManager.putLong("k_star", msg.addtime);
        }
    }

    /**
     * Copies each MsgEntity field by field into a new MessageBase, in order, so the adapter never
     * holds the message-center list itself.
     */
    private List<MessageBase> convertMessages(List<MsgEntity> msgEntities) {
        List<MessageBase> msgs = new ArrayList<>();
        MessageBase ms;
        for (int i = 0, len = msgEntities.size(); i < len; i++) {
            ms = new MessageBase();
            ms.msgid = msgEntities.get(i).msgid;
            ms.tag = msgEntities.get(i).tag;
            ms.myuid = msgEntities.get(i).myuid;
            ms.addtime = msgEntities.get(i).addtime;
            ms.isDelete = msgEntities.get(i).isDelete;
            ms.isLast = msgEntities.get(i).isLast;
            ms.sendState = msgEntities.get(i).sendState;
            ms.type = msgEntities.get(i).type;
            ms.message = msgEntities.get(i).message;
            msgs.add(ms);
        }
        return msgs;
    }

    /**
     * These parameters shadow the fields. A cursor of -1 replaces the rows; any other cursor
     * appends the page.
     */
    private void updateAdapter(CommentMessageAdapter adapter, long cursor) {
        if (cursor == -1) {
            adapter.setList(messages);
        } else {
            adapter.addData(messages);
        }
    }

    private void showEmptyView() {
        pageListView.getEmptyLayout().setEmptyMessage("还没有人点赞");
        pageListView.getEmptyLayout().showEmpty();
    }

    // 主线程: 1 加载完成, 2 删除完成
    private Handler uiHandler = new Handler() {
        // uiHandler is built without a Looper, so it uses the looper of the thread that constructs
        // the fragment. what=1 applies a load, and what=2 applies a finished delete.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleLoadResult();
                    break;
                case 2:
                    // The index is looked up again on arrival because the rows may have changed
                    // since the delete was confirmed. It is -1 when the item is no longer found.
                    int position = adapter.getItems().indexOf(msg.obj);
                    deleteItem(position);

                    Intent intent = new Intent();
                    // A local broadcast goes out after every completed delete, even when the row
                    // was already gone.
                    intent.setAction("local_broadcasr_action");
                    BroadcastHelper.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void setScrollListener() {
        pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list flings and resumes in every other scroll
                // state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(MessagePraiseFragment.this).pauseRequests();
                } else {
                    Glide.with(MessagePraiseFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Always dismisses the loading dialog and shows the success toast. It removes a row only for a
     * non-negative position, then shows the empty view if nothing remains.
     */
    private void deleteItem(int position) {
        deleteDialog.dismiss();

        if (position >= 0) {
            MessageBase item = (MessageBase) adapter.getItem(position);
            adapter.removeItem(item);
        }
        ToastUtils.show(getActivity(), "删除成功！");
        if (adapter.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending work on both handlers is cleared before the thread quits, so no queued load or
        // delete reaches a destroyed view.
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        MsgCenterManager.unregisterListener("k_star", observer);
        if (handlerThread != null) {
            handlerThread.quit();
            // Set to null so that getLooper creates a new thread if the view is rebuilt.
            handlerThread = null;
        }
    }

    /**
     * Answers message-center callbacks without touching the list itself. It returns 0 once the
     * fragment has been collected, 3 when getCurrentFragment is a MessagePraiseFragment, and 1
     * otherwise.
     */
    private static class PraiseObserver extends MsgListenerStub {

        private WeakReference<MessagePraiseFragment> fragmentRef;

        public PraiseObserver(MessagePraiseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int onReceiveMessages(MsgEntity[] msg, boolean isEnd, int style) throws RemoteException {
            MessagePraiseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return 0;
            }
            if (fragment.getCurrentFragment() instanceof MessagePraiseFragment) {
                return 3;
            }
            return 1;
        }
    }

    // 后台线程: 1 加载数据, 3 删除消息
    private class MessageHandler extends Handler {

        /**
         * Weak reference to the fragment, so queued background messages do not keep it reachable;
         * handleMessage exits if it has been collected.
         */
        private final WeakReference<MessagePraiseFragment> fragmentRef;

        public MessageHandler(Looper looper, MessagePraiseFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            MessagePraiseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (message.what) {
                case 1:
                    // The load runs here on the background looper, and only its result is handed
                    // to the main thread. Removing a queued what=1 there first means results are
                    // applied once per burst.
                    fragment.loadData();
                    fragment.uiHandler.removeMessages(1);
                    fragment.uiHandler.sendEmptyMessage(1);
                    break;
                case 3:
                    // Runs on the background looper with the item resolved on the main thread
                    // when the delete was confirmed.
                    MessageBase item = (MessageBase) message.obj;
                    if (item != null) {
                        // The delete uses the item's myuid, tag and msgid. The UI is notified only
                        // after this call returns.
                        MsgCenterManager.deleteMessage(item.myuid, item.tag, item.msgid);

                        fragment.uiHandler.removeMessages(2);
                        Message msg = Message.obtain();
                        // The deleted item is passed back to the UI thread, where its current
                        // index is looked up for deleteItem.
                        msg.obj = message.obj;
                        msg.what = 2;
                        fragment.uiHandler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
