/*
 * Shows a paged list of contacts' work messages from the message center, each parsed from JSON
 * into a KtvContactsDynamicMessage carrying the sender's follow state and address-book name.
 * WorkHandler runs on the work looper: it fetches pages and deletes messages, then posts to
 * uiHandler, which rebuilds or trims the adapter on the thread that built the fragment. The first
 * page is fetched only after the follow list arrives through an Rx chain, so setFollowState can
 * mark followed senders. msgList holds the raw messages in row order and is changed under the
 * fragment's lock, and each row's index is used to find its MsgEntity.
 */
package com.zaltatro.ktv.android.message.activity;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.entity.MsgDisplayListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.userCenter.protocol.FollowListRequest;
import com.zaltatro.common.userCenter.protocol.FollowUserRequest;
import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.FollowUser;
import com.zaltatro.common.userCenter.FollowList;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.KtvContactsDynamicMessage;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.database.contacts.ContactEntity;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.ContactsDynamicAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MessageContactsFragment extends BaseMsgCenterFragment {

    private KtvPageListView pageListView;
    private ContactsDynamicAdapter adapter;
    /**
     * Raw entities of every page loaded so far, in the same order as the adapter rows; cleared
     * when a page is fetched from cursor -1 and appended to otherwise.
     */
    private List<MsgEntity> msgList;
    /**
     * Only the latest fetched page; refreshList converts just these and appends or sets them, so
     * earlier pages are not converted again.
     */
    private List<MsgEntity> pageMsgs;
    private WorkHandler workHandler;
    private MsgCenterListener msgListener;
    private Dialog loadingDialog;
    /**
     * Result of the latest getMsgList call, kept so refreshList can tell a failed load from a
     * successful one and read its error code.
     */
    private MsgListEntity msgListResult;
    private List<KtvContactsDynamicMessage> contactMessages = new ArrayList<KtvContactsDynamicMessage>();
    /**
     * Follow list fetched once at start; while it is null, setFollowState marks no row.
     */
    private FollowList followData;
    /**
     * Address-book contacts cached by getContactName after the first successful read.
     */
    private List<ContactEntity> dbContacts;
    /**
     * Handled by uiHandler next to MSG_REFRESH_DATA (1); value 2 keeps the two cases apart.
     */
    private static final int MSG_REMOVE_ITEM = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_message_contacts_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, since initView uses pageListView and, through loadNext and
        // loadFollowData, workHandler.
        bindViews(view);
        initView();
        registerMsgListener();
    }

    private void bindViews(View view) {
        pageListView = (KtvPageListView)view.findViewById(AppResources.id.ktv_message_list_view);
        // Posts to this handler run on the base class's work looper, off the thread that handles
        // uiHandler.
        workHandler = new WorkHandler(getWorkLooper(), this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the existing rows on resume; adapter stays null until initView has run.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * EventBus delivers FollowEvent here on the main thread once initView has registered the
     * fragment. Every row whose sender matches the event's user is updated, so several works by
     * one user all flip together; for example isFollow false sets state 0 on each. Events with
     * userId 0 or below are ignored.
     */
    public void onEventMainThread(FollowEvent event) {
        if(event != null && event.userId > 0) {
            boolean hasFollow = event.isFollow;
            int state_following = hasFollow ? 1 : 0;
            List<KtvContactsDynamicMessage> listData = adapter.getItems();
            KtvContactsDynamicMessage followMsg;
            for(int i=0; i<listData.size(); i++) {
                followMsg = listData.get(i);
                if(followMsg != null && followMsg.getUserId() == event.userId) {  //说明是刚关注过的item
                    adapter.updateFollowStatus(i, state_following);
                }
            }
        }
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int fromType = bundle.getInt("FRAGMENT_FROM_TYPE", 0);
            // A statistics event is sent only for from-type 11; missing arguments or a missing key
            // give 0 and send nothing.
            if (11 == fromType) {
                KtvStatistics.onEvent(getActivity(), "ktv_push_address");
            }
        }
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(AppResources.string.ktv_message_contacts_title);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setPlayQueueVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        EventBus.getDefault().register(this);
        initScrollListener();
        // The loading state stays until the first page reaches refreshList, which happens only
        // after the follow list returns.
        pageListView.getEmptyLayout().showLoading();
        // The follow request starts before the adapter is built; its result is delivered on the
        // main thread, so it cannot run until initView has returned and the adapter exists.
        loadFollowData();
        adapter = new ContactsDynamicAdapter(this);
        pageListView.setLoadMoreEnable(true);
        pageListView.setAdapter(adapter);
        // Matches the 20 messages asked for per page in loadMsgs.
        pageListView.setPageSize(20);
        pageListView.getEmptyLayout().setEmptyMessage("没有通讯录好友的作品");
        pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

            @Override
            public void reset() {
                contactMessages.clear();
            }

            @Override
            public void loadNext() {
                // Drops any queued fetch so only the newest page request runs; on reset
                // getLastMsgId gives -1, which makes loadMsgs clear msgList.
                workHandler.removeMessages(WorkHandler.MSG_REFRESH_DATA);
                Message msg = Message.obtain();
                msg.obj = getLastMsgId();
                msg.what = WorkHandler.MSG_REFRESH_DATA;
                workHandler.sendMessage(msg);
            }
        });

        adapter.setListener(new ContactsDynamicAdapter.ContactActionListener() {

            @Override
            public void onItemAction(int position, int viewid) {
                onAdapterAction(position, viewid);

            }

            @Override
            public void onFollowClick(int position, long viewid) {
                followUser(position, (int) viewid);
            }

            @Override
            public void onItemLongClick(int position, long viewid) {
                final MsgEntity msgDelete = getMsgAt(position);
                new com.zaltatro.ktv.android.message.widget.DeleteMessageDialog(getActivity()).setOnConfirmListener(new com.zaltatro.ktv.android.message.widget.DeleteMessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteMessage(msgDelete);
                    }
                }).show();
            }
        });

        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            public void onTitleClick(View view) {
                // A title tap scrolls back to the first row, only when the list has rows.
                if (pageListView != null && pageListView.getAdapter().getCount() > 0) {
                    pageListView.setSelection(0);
                }

            }
        });
    }

    private void onAdapterAction(int position, int viewid) {
        // Action codes come from ContactsDynamicAdapter; any code other than 1 or 2 does nothing.
        if(1 == viewid) {   //open profile
            openProfile(position);
        }else if(2 == viewid) { //play opus
            playOpus(position);
        }
    }

    private void openProfile(int position) {
        KtvContactsDynamicMessage msg = (KtvContactsDynamicMessage) adapter.getItem(position);
        if(msg != null) {
            int userId = msg.getUserId();
            ProfileNavigator.start(userId);
        }
    }

    private void playOpus(int position) {
        KtvContactsDynamicMessage msg = (KtvContactsDynamicMessage) adapter.getItem(position);
        if(msg != null) {
            long opusId = msg.getOpusId();
            String opusName = msg.getOpusName();
            // Only works with a positive id open the player; a message without opusId parses to 0
            // through optLong and is ignored.
            if(opusId > 0) {
                KtvStatistics.onEvent(getActivity(), "ktv_message_works_listen");
                // The play keys are written into this fragment's own argument bundle, and that
                // same bundle is handed to PlayOpusFragment, so it also carries this fragment's
                // other arguments.
                Bundle data = getArguments();
                data.putLong("PLAY_OPUS_ID_KEY", opusId);
                data.putString("PLAY_OPUS_NAME_KEY", opusName);
                data.putInt("PLAY_OWNER_ID_KEY", msg.getUserId());
                startFragment(PlayOpusFragment.class, data);
            }
        }
    }

    private void deleteMessage(MsgEntity msgDelete) {
        // The dialog stays up until removeItem dismisses it after the worker has deleted the
        // message.
        loadingDialog = DialogHelper.showLoadingDialog(getActivity(), "正在删除...");
        Message msg = Message.obtain();
        msg.obj = msgDelete;
        msg.what = WorkHandler.MSG_DEL_DATA;
        // Replaces a delete still waiting in the queue, so of two quick deletes only the later one
        // runs if the worker has not picked up the first.
        workHandler.removeMessages(WorkHandler.MSG_DEL_DATA);
        workHandler.sendMessage(msg);
    }

    private long getLastMsgId() {
        // -1 means start over: it is returned when the adapter is empty or the list is resetting,
        // and both loadMsgs (clear msgList) and refreshList (setList) treat it that way.
        long lastMsgId = -1;
        if (adapter.getItems().isEmpty() || pageListView.isReset()) {
            return lastMsgId;
        }
        int lastIndex = adapter.getCount() - 1;
        if (lastIndex >= 0) {
            if (CacheUtils.isDebug()) {
                CacheUtils.debug("MessageContactsFragment", "test ids, getLastMsgId: " + msgList.size() + " adapter count:" + lastIndex);
            }
            // The cursor is the msgid of the entity at the last row's index in msgList; with 20
            // rows that is index 19, which holds because rows and msgList are kept the same
            // length.
            MsgEntity lastMsg = getMsgAt(lastIndex);
            lastMsgId = lastMsg.msgid;
        }
        return lastMsgId;
    }

    /**
     * Locks the fragment, the same lock loadMsgs and removeItem hold while changing msgList.
     */
    private synchronized MsgEntity getMsgAt(int index) {
        return msgList.get(index);
    }

    private void registerMsgListener() {
        msgListener = new MsgCenterListener(this);
        // Registered under the same tag that onDestroyView uses to remove it.
        com.zaltatro.common.msgcenter.MsgCenter.addListener("kassi", msgListener);
    }

    /**
     * Runs on the work looper. pageMsgs starts as an empty list, so when the fetch returns null
     * refreshList converts nothing and, if earlier pages exist, finishes with 0 rows.
     */
    private void loadMsgs(long lastTime) {
        pageMsgs = new ArrayList<MsgEntity>();
        msgListResult = com.zaltatro.common.msgcenter.MsgCenter.getMsgList("kphone", lastTime, 20);
        if (msgListResult != null) {
            if (CacheUtils.isDebug()) {
                CacheUtils.debug("MessageContactsFragment", "test ids, get data last MsgId: " + lastTime);
            }
            synchronized (this) {
                if (msgList == null) {
                    msgList = new ArrayList<MsgEntity>();
                }
                // Cursor -1 is a fresh load, so old entities are dropped before the new page is
                // added.
                if (lastTime == -1) {
                    msgList.clear();
                }
                pageMsgs = msgListResult.msgs;
                msgList.addAll(pageMsgs);
            }
            // The read mark is set with the id of the page's first message, and only for a
            // successful, non-empty page.
            if (msgListResult.isSuccess() && CollectionUtils.isNotEmpty(pageMsgs)) {  //标记第一条消息为已读
                com.zaltatro.common.msgcenter.MsgCenter.markRead("kphone", pageMsgs.get(0).msgid);
            }
        }
    }

    private void refreshList() {
        // The error view appears only when no message is held at all and the fetch failed or
        // returned nothing; a failed later page with earlier data falls through and adds no rows.
        // With a null result and empty msgList the code passed is -14.
        if (CollectionUtils.isEmpty(msgList) && (msgListResult == null || msgListResult.isSuccess() != true)) { //数据加载失败
            int errorCode = msgListResult == null ? -14 : msgListResult.errorCode;
            pageListView.error(errorCode, "加载数据失败，点击重试", null);
        } else { //成功获取数据
            // Read before the adapter changes: -1 (empty adapter or reset) replaces all rows with
            // setList, any other id appends. msgList has already grown by this page, so its
            // last-row index still points at an old entity.
            long lastMsgId = getLastMsgId();
            contactMessages = toDynamicMessages(pageMsgs);
            // toDynamicMessages keeps a message that fails to parse as JSON, so the page is still
            // shown and finished.
            if (contactMessages != null) {
                if (CacheUtils.isDebug()) {
                    int size = msgList.size();
                    if (size > 0) {
                        long firstMsgId = msgList.get(0).msgid;
                        CacheUtils.debug("MessageContactsFragment", "test ids, first: " + firstMsgId + " last id:" + msgList.get(size - 1).msgid);
                    }
                }
                if (lastMsgId == -1) {
                    adapter.setList(contactMessages);
                } else {
                    adapter.addData(contactMessages);
                }
                // Reports the converted row count to the paging view, for example 20 for a full
                // page.
                pageListView.finishLoadData(contactMessages.size());
            }
        }
    }

    /**
     * Work-looper handler; it holds the fragment weakly and drops every message once the fragment
     * is gone, handing results back through uiHandler.
     */
    private class WorkHandler extends Handler {
        private static final int MSG_REFRESH_DATA = 0x01;
        private static final int MSG_DEL_DATA = 3;
        private final WeakReference<MessageContactsFragment> fragmentRef;

        public WorkHandler(Looper workLooper, MessageContactsFragment messageCenterFragment) {
            super(workLooper);
            fragmentRef = new WeakReference<MessageContactsFragment>(messageCenterFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageContactsFragment f = fragmentRef.get();
            if (f != null) {
                switch (msg.what) {
                    case MSG_REFRESH_DATA: {
                        // obj is always a boxed Long: requestRefresh sends -1l and loadNext sends
                        // the long from getLastMsgId.
                        long lastMsgId = (Long) msg.obj;
                        f.loadMsgs(lastMsgId);
                        // Collapses pending refresh posts so refreshList runs once on the newest
                        // data.
                        f.uiHandler.removeMessages(MSG_REFRESH_DATA);
                        f.uiHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                        break;
                    }
                    case MSG_DEL_DATA: {
                        // The message was looked up in msgList on the UI thread at the long-press,
                        // at the row's adapter position, as each row matches the message at its index.
                        MsgEntity msgDelete = (MsgEntity) msg.obj;
                        if (msgDelete != null) {
                            // Deletes by owner uid, tag and id, then passes the same entity on so
                            // removeItem can find its row.
                            com.zaltatro.common.msgcenter.MsgCenter.deleteMsg(msgDelete.myuid, msgDelete.tag, msgDelete.msgid);
                            f.uiHandler.removeMessages(MSG_REMOVE_ITEM);
                            Message message = Message.obtain();
                            message.obj = msg.obj;
                            message.what = MSG_REMOVE_ITEM;
                            f.uiHandler.sendMessage(message);
                        }
                        break;
                    }
                }
            }
        }
    }

    private static final int MSG_REFRESH_DATA = 0x01;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DATA: {
                    refreshList();
                }
                break;
                case MSG_REMOVE_ITEM: {
                    removeItem((MsgEntity) msg.obj);
                    Intent intent = new Intent();
                    // After the row is gone, the deletion is announced through a local broadcast
                    // with this action.
                    intent.setAction("local_broadcasr_action");
                    com.zaltatro.common.broadcast.BroadcastUtil.sendLocalBroadcast(intent);
                    break;
                }
            }
        }
    };

    private void initScrollListener() {
        pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads pause while the list flings and resume on idle or touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(MessageContactsFragment.this).pauseRequests();
                } else {
                    Glide.with(MessageContactsFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void removeItem(MsgEntity msgDelete) {
        // Ends the dialog shown by deleteMessage.
        loadingDialog.dismiss();
        // The row is found again by the deleted message's index now, as the list may have
        // reloaded or paged since the delete was asked for.
        synchronized (this) {
            int position = msgList != null ? msgList.indexOf(msgDelete) : -1;
            if (position >= 0) {
                adapter.removeItem(adapter.getItem(position));
                // The row and the entity are removed at the same index, keeping rows and msgList
                // aligned for getLastMsgId and getMsgAt.
                msgList.remove(position);
            }
        }
        // The toast appears even when the entity is no longer in msgList.
        ToastUtils.show(getActivity(), "删除成功！");
        if (adapter.isEmpty()) {
            // Removing the last row switches to the empty view.
            pageListView.getEmptyLayout().showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued work on both handlers and ends both Rx chains, so no fetch, delete or
        // follow result reaches views after they are destroyed.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (followDataSubscription != null) {
            followDataSubscription.unsubscribe();
        }
        // Listener removal uses the same "kassi" tag that registration used.
        com.zaltatro.common.msgcenter.MsgCenter.removeListener("kassi", msgListener);
        EventBus.getDefault().unregister(this);
    }

    private static class MsgCenterListener extends MsgDisplayListener {
        private WeakReference<MessageContactsFragment> fragmentRef;

        public MsgCenterListener(MessageContactsFragment fragment) {
            fragmentRef = new WeakReference<MessageContactsFragment>(fragment);
        }

        @Override
        public int getDisplayType(MsgEntity[] msgs, boolean freshAll, int msgDestType) throws RemoteException {

            MessageContactsFragment f = fragmentRef.get();
            if (f == null) {
                return 0;
            }
            if (f.getCurrentFragment() instanceof MessageContactsFragment) {  //当前正在显示本页面
                return 3;
            }
            return 1;
        }
    }

    /**
     * Sets follow status 1 when the sender's id appears in the follow list; it never sets 0, so an
     * unmatched row keeps whatever status it was built with.
     */
    private void setFollowState(KtvContactsDynamicMessage itemData) {
        if (followData != null) {
            List<FollowUser> list = followData.getUsers();
            for (FollowUser user : list) {
                // Both ids are turned into strings, so an int 42 and a long 42 both compare as
                // "42".
                if (String.valueOf(user.getUserId()).equals(String.valueOf(itemData.getUserId()))) {
                    itemData.setFollowStatus(1);
                    break;
                }
            }
        }
    }

    /**
     * Runs the follow-list request on the io scheduler and hands the result to the main thread,
     * where it is stored and the first page fetch is queued; the list therefore waits for follow
     * data.
     */
    private void loadFollowData() {
        followDataSubscription = rx.Observable.create(new rx.Observable.OnSubscribe<FollowList>() {
            @Override
            public void call(Subscriber<? super FollowList> subscriber) {
                subscriber.onNext(requestFollowData());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FollowList>() {
            @Override
            public void call(FollowList followList) {
                followData = followList;
                requestRefresh();
            }
        });
    }

    Subscription subscription;

    private Subscription followDataSubscription;

    private FollowList requestFollowData() {
        return new FollowListRequest().request(0);
    }

    /**
     * Queues a fetch from cursor -1, which clears msgList and replaces every row.
     */
    private void requestRefresh() {
        workHandler.removeMessages(WorkHandler.MSG_REFRESH_DATA);
        Message msg = Message.obtain();
        msg.obj = -1l;
        msg.what = WorkHandler.MSG_REFRESH_DATA;
        workHandler.sendMessage(msg);
    }

    /**
     * Builds exactly one row per message, in order, so row index i matches msgList index i. The
     * time starts as the message's addtime and is replaced by opusCreateTime when that is
     * positive; missing JSON fields fall back to opt defaults, 0 or "".
     */
    private List<KtvContactsDynamicMessage> toDynamicMessages(List<MsgEntity> msgs) {
        List<KtvContactsDynamicMessage> contactDynamicMsg = new ArrayList<KtvContactsDynamicMessage>(); //dynamics
        String msg;
        int msgsSize = msgs.size();
        for (int i = 0; i < msgsSize; ++i) {
            KtvContactsDynamicMessage p = new KtvContactsDynamicMessage();
            msg = msgs.get(i).message;
            p.setTime(msgs.get(i).addtime);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                PlayerBase playerBase = new PlayerBase();
                p.setOpusName(jsonObject.optString("opusName"));
                long cloudtime = jsonObject.optLong("opusCreateTime");
                if(cloudtime > 0) {
                    p.setTime(cloudtime);
                }
                p.setOpusId(jsonObject.optLong("opusId"));
                JSONObject playerBaseObj = jsonObject.optJSONObject("playerBase");
                if (playerBaseObj != null) {
                    p.setUserId(playerBaseObj.optInt("playerId"));
                    p.setKgAvatar(playerBaseObj.optString("headImg"));
                    p.setNickName(playerBaseObj.optString("nickname"));
                    playerBase.setPlayerId(playerBaseObj.optInt("playerId"));
                    playerBase.setHeadImg(playerBaseObj.optString("headImg"));
                    playerBase.setSex(playerBaseObj.optInt("sex"));
                    playerBase.setNickname(playerBaseObj.optString("nickname"));
                    playerBase.setIsFx(playerBaseObj.optInt("isFx"));
                    playerBase.setIsStar(playerBaseObj.optInt("isStar"));
                    playerBase.setShowFxIcon(playerBaseObj.optInt("showFxIcon"));
                    playerBase.setAuthExplain(playerBaseObj.optString("authExplain"));
                }
                // A message without a playerBase object keeps player id 0, which getContactName
                // never matches, so the name is "".
                p.setContactName(getContactName(playerBase.getPlayerId()));
            } catch (JSONException e) {
                // A bad message keeps its place with the fields read so far, so the page still
                // matches msgList.
            }

            // 查询用户附加信息
            setFollowState(p);
            contactDynamicMsg.add(p);
        }

        return contactDynamicMsg;
    }

    /**
     * userId is the adapter's long cast to int. The request runs on the io scheduler and the
     * result is handled on the main thread: success sets the row at position to 1; for request
     * types other than 1 and 3 each known error code shows its own toast, while for types 1 and 3
     * only 20001 gets a separate toast.
     */
    private void followUser(int position, int userId) {
        KtvStatistics.onEvent(getActivity(), "ktv_message_works_follow");
        subscription = rx.Observable.just(userId).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<Integer, FollowResult>() {
            @Override
            public FollowResult call(Integer userId)
            {
                FollowUserRequest followRequester = new FollowUserRequest();
                return followRequester.request(11, userId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FollowResult>() {
            @Override
            public void call(FollowResult result) {
                if (result.isSuccess()) {
                    adapter.updateFollowStatus(position, 1);
                } else if (result.getRequestType() != 1 && result.getRequestType() != 3) {
                    if (result.getErrorCode() == 31701) {
                        ToastUtils.show(getActivity(), "由于对方设置，你无法对ta进行关注");
                    } else if (result.getErrorCode() == 31704) {
                        ToastUtils.show(getActivity(), "你已经拉黑ta了，无法再关注");
                    } else if (result.getErrorCode() == 31703) {
                        ToastUtils.show(getActivity(), "你关注的用户数已超过上限");
                    } else if (result.getErrorCode() == 31712) {
                        ToastUtils.show(getActivity(), "对方的粉丝数已超过上限");
                    } else if (result.getErrorCode() == 20001) {  //网络繁忙
                        ToastUtils.show(getActivity(), "网络繁忙, 请重试");
                    } else if (result.getErrorCode() == 31702) {
                        ToastUtils.show(getActivity(), "你已关注ta了，不需要再关注");
                    } else {
                        ToastUtils.show(getActivity(), "关注失败");
                    }
                } else {
                    if (result.getErrorCode() == 20001) {
                        ToastUtils.show(getActivity(), "网络繁忙, 请重试");
                    } else {
                        ToastUtils.show(getActivity(), "取消关注失败");
                    }
                }
            }
        });

    }

    /**
     * Linear scan of the cached contacts; contacts with id 0 or below are skipped, so an id of 0
     * never matches and "" is returned.
     */
    private String getContactName(int userId) {
        if (dbContacts == null) {
            // Read for the current user on the first call; if the read gives null, the next call
            // tries again.
            dbContacts = com.zaltatro.framework.database.contacts.ContactsDao.getContacts(KtvUserState.getUserId());
        }
        if (dbContacts != null) {
            for (ContactEntity contact : dbContacts) {
                if (contact != null && contact.getPlayerId() > 0 && contact.getPlayerId() == userId) {
                    return contact.getName();
                }
            }
        }

        return "";
    }
}
