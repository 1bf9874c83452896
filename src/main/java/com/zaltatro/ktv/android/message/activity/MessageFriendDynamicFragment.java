/*
 * Shows the friend-activity feed from MsgCenter's "ktvfriendfeed" channel as a list that grows
 * backward in pages of 20 and lets the user follow a poster, send a flower, say hello, open a song
 * or profile, or delete an entry. At startup the follow list is fetched on an io scheduler, and
 * only then does triggerLoad ask workHandler to read a page. The page is converted from JSON into
 * KtvContactsDynamicMessage items and handed to uiHandler, which updates the adapter and views.
 * lastMsgId and dynamicMessages are shared between workHandler and uiHandler. Deletes take the
 * same path: main thread, then workHandler, then uiHandler. onDestroyView undoes the EventBus and
 * MsgCenter registrations and cancels pending work.
 */
package com.zaltatro.ktv.android.message.activity;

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
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.broadcast.LocalBroadcast;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgCenterListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.userCenter.FollowList;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.FollowUser;
import com.zaltatro.common.userCenter.protocol.FollowListRequest;
import com.zaltatro.common.userCenter.protocol.FollowUserRequest;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.news.KtvContactsDynamicMessage;
import com.zaltatro.dto.sing.news.SayHelloResult;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.FlowerSentEvent;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.message.ContactsDynamicMessageAdapter;
import com.zaltatro.ktv.android.message.widget.OpusActionMenu;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.controller.OpusPlaybackController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumRequest;
import com.zaltatro.ktv.android.protocol.news.SayHelloRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.framework.database.contact.ContactDao;
import com.zaltatro.framework.database.contact.ContactRecord;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 好友动态
 */
@ModuleVersion(id = 613125886)
public class MessageFriendDynamicFragment extends BaseMsgCenterFragment {

    /**
     * MsgCenter listener that holds the fragment only through a weak reference, so it can answer
     * after the fragment is gone without keeping it reachable.
     */
    private static class MsgCenterCallback extends MsgCenterListener {

        public MsgCenterCallback(MessageFriendDynamicFragment fragment) {
            this.fragmentRef = new WeakReference<MessageFriendDynamicFragment>(fragment);
        }

        private WeakReference<MessageFriendDynamicFragment> fragmentRef;

        @Override
        public int onNewMessages(MsgEntity[] messages, boolean isIncremental, int relatedUserId) throws RemoteException {
            MessageFriendDynamicFragment topFragment = fragmentRef.get();
            if (topFragment == null) {
                // Once the fragment has been collected, every new-message notification is answered
                // with 0.
                return 0;
            }
            // 当前显示的是本页面时返回3，否则返回1
            return topFragment.getCurrentFragment() instanceof MessageFriendDynamicFragment ? 3 : 1;
        }
    }

    /**
     * Handler bound to the looper passed in (the work looper from initViews). It handles only what
     * 1 (load a page) and what 3 (delete an item); other codes are ignored.
     */
    private class FragmentHandler extends Handler {

        private final WeakReference<MessageFriendDynamicFragment> fragmentRef;

        public FragmentHandler(Looper looper, MessageFriendDynamicFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageFriendDynamicFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // what 1 loads a page using the fragment's current lastMsgId, not msg.obj.
            // triggerLoad's -1L payload is ignored here. what 3 deletes the message item in
            // msg.obj on the work thread, then hands the same item to the UI handler as what 2.
            switch (msg.what) {
                case 1:
                    fragment.loadMessages(lastMsgId);
                    break;
                case 3:
                    // The item was resolved on the main thread when the delete was chosen. A null
                    // item deletes nothing and posts no UI update, so the loading dialog from
                    // deleteMessage stays open.
                    KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) msg.obj;
                    if (item != null) {
                        MsgCenter.deleteMessage(item.myuid, item.tag, item.msgid);
                        // Any what 2 still waiting is dropped, so only this item's removal is
                        // delivered to the UI handler.
                        fragment.uiHandler.removeMessages(2);
                        Message msgc = Message.obtain();
                        msgc.obj = msg.obj;
                        msgc.what = 2;
                        fragment.uiHandler.sendMessage(msgc);
                    }
                    break;
            }
        }
    }

    /**
     * Adapter created in initContent; the uiHandler cases and the action listeners all assume it
     * is set.
     */
    private ContactsDynamicMessageAdapter adapter;
    private MsgListView listView;
    private List<MsgEntity> msgEntities;
    /**
     * Loading dialog opened by deleteMessage and dismissed by uiHandler what 2, either directly or
     * through removeDynamic.
     */
    private Dialog deleteDialog;
    private View loadingView;
    private View emptyView;
    private MsgListEntity msgListEntity;
    private MsgCenterCallback msgCenterCallback;
    /**
     * Runs loads and deletes on the work looper, away from uiHandler.
     */
    private FragmentHandler workHandler;
    /**
     * Holds only the most recently loaded page, never the whole list, and starts empty before the
     * first load.
     */
    private List<KtvContactsDynamicMessage> dynamicMessages = new ArrayList<>();
    private OpusPlaybackController opusPlayer;
    /**
     * Contact records for the current user, loaded lazily by getContactName on the first lookup.
     */
    private List<ContactRecord> contacts;
    /**
     * Free flower count from loadFreeGiftCount. It is decremented locally after each
     * FlowerSentEvent and never goes below 0.
     */
    private int freeGiftCount = 0;
    /**
     * Set once the free-gift request succeeds or fails. It stays false when no user id is set,
     * because no request is made then.
     */
    private boolean freeGiftLoaded = false;
    /**
     * Paging cursor: -1 means the first page is being or was loaded. onRefresh sets it to the
     * msgid of the oldest shown item, and it is never reset to -1 afterwards.
     */
    private long lastMsgId = -1;
    private FollowList followList;
    private boolean sayHelloPending = false;
    Subscription followSubscription;
    private Subscription followListSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.ktv_message_friend_dynamic_layout, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onEventMainThread to receive FlowerSentEvent; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        loginIfNeeded();
        // initViews must run before initContent: initContent wires listView, and the follow-list
        // callback it starts posts to workHandler.
        initViews(view);
        initContent();
        registerMsgCallback();
    }

    /**
     * 如果需要,则登录ktv
     */
    private void loginIfNeeded() {
        // Login runs only when the first state check is true, the second is false, and a network
        // is available; otherwise nothing is done.
        if (KtvUserState.isKugouLogin() && !KtvUserState.isKtvLogin() && NetworkUtils.isNetworkAvailable(getContext()))
            KtvUserState.login(getContext(),"MessageFriendDynamicFragment.loginKtv");
    }

    private void initViews(View view) {
        listView = (MsgListView) view.findViewById(R.id.listView);
        workHandler = new FragmentHandler(getWorkLooper(), this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws rows on return so badge, follow and hello states changed elsewhere are shown.
        if (adapter != null) {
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

    private void initContent() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.ktv_contact_dynamic);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setLogoVisible(false);
        getTitleDelegate().setShareVisible(false);
        ListUtils.setupListView(listView);
        adapter = new ContactsDynamicMessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setMsgListViewListener(refreshListener);
        listView.setOnItemLongClickListener(longClickListener);
        // Pull-to-load stays off until showMessages sees a full page of 20.
        listView.disablePullRefresh();
        loadingView = findViewById(R.id.loading_container);
        emptyView = findViewById(R.id.empty_layout);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.progress_hint);
        emptyTextView.setText("还没有好友动态消息");
        // The loading view stays visible until uiHandler shows a page or reports an empty or
        // failed load.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The first message load waits for the follow list, so that convertToDynamic can mark
        // followed posters.
        loadFollowList();
        loadFreeGiftCount();
        adapter.setOnMessageActionListener(new ContactsDynamicMessageAdapter.OnMessageActionListener() {
            @Override
            public void onPrimaryAction(int position, int msgtype, String msgid) {
                // Type 659 items take the opus path (play or flower), and type 660 items take the
                // user path (profile or hello); any other type does nothing here.
                if (msgtype == 659) {
                    KtvStatistics.onEvent(getContext(), "ktv_neworksinfo_interaction", "3", msgid);
                    onOpusItemClick(position);
                } else if (msgtype == 660) {
                    KtvStatistics.onEvent(getContext(), "ktv_newuserinfo_interaction", "3", msgid);
                    openUserHome(position);
                }
            }

            @Override
            public void onSecondaryAction(int position, int msgtype, String msgid) {
                if (msgtype == 659) {
                    KtvStatistics.onEvent(getContext(), "ktv_neworksinfo_interaction", "2", msgid);
                    // With no logged-in user, freeGiftLoaded never becomes true, so this toast
                    // shows on every tap.
                    if (!freeGiftLoaded) {
                        ToastUtils.showMessage(getContext(), "正在请求鲜花数量，请稍后再试");
                    } else {
                        if (freeGiftCount == 0) {
                            ToastUtils.showMessage(getContext(), "鲜花数量不足，完成每日任务领取更多鲜花");
                        } else {
                            KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
                            if (item == null) {
                                return;
                            }
                            sendFlower(item);
                        }
                    }
                } else if (msgtype == 660) {
                    KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    KtvStatistics.onEvent(getContext(), "ktv_newuserinfo_interaction", "2", msgid);
                    sayHello(item.getUserId(), item.getTime());
                }
            }

            @Override
            public void onFollowAction(int position, long userId, int msgtype, String msgid) {
                if (msgtype == 659) {
                    KtvStatistics.onEvent(getContext(), "ktv_neworksinfo_interaction", "1", msgid);
                } else if (msgtype == 660) {
                    KtvStatistics.onEvent(getContext(), "ktv_newuserinfo_interaction", "1", msgid);
                }
                // The long user id is narrowed to int before the request and the adapter update.
                followUser(position, (int) userId);
            }
        });
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                if (listView != null && listView.getAdapter() != null) {
                    if (listView.getAdapter().getCount() > 0) {
                        // Selecting the last position shows the newest entry, because
                        // convertToDynamic reverses each page so the oldest comes first.
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Does nothing while the fragment is not alive or no user id is set. The local flower count is
     * not changed here; it is reduced only when a FlowerSentEvent arrives.
     */
    public void sendFlower(KtvContactsDynamicMessage message) {
        if (!isAlive() || KtvUserState.getUserId() <= 0) {
            return;
        }
        opusPlayer = getOpusPlayer(message);
        if (opusPlayer != null) {
            opusPlayer.sendGift(1, 1, ImageUrlUtils.getFullUrl("/sing_img/2cae9fc3fe4d5a95cfa748ac806aa2cb.png"), "鲜花", 0, 0, "");
        }
    }

    private OpusPlaybackController getOpusPlayer(KtvContactsDynamicMessage message) {
        long opusId = message.getOpusId();
        int userId = message.getUserId();
        // The cached controller is reused only if it has type 0 and the same opus and user. For
        // example, a flower for opus 42 by user 7 after one for opus 42 by user 8 creates a new
        // controller and replaces the cache.
        if (opusPlayer == null || opusPlayer.getType() != 0 || opusPlayer.getOpusId() != opusId || opusPlayer.getUserId() != userId) {
            opusPlayer = new OpusPlaybackController(getContext(), opusId, userId, 0);
        }
        return opusPlayer;
    }

    public void onEventMainThread(FlowerSentEvent flowerSentEvent) {
        //发送礼物成功
        if (isAlive()) {
            ToastUtils.showMessage(getContext(), "成功赠送一朵鲜花");
            // Decrements only while the count is positive, so repeated events on a count of 0
            // leave it at 0.
            if (adapter != null && freeGiftCount > 0) {
                freeGiftCount--;
                adapter.setBadgeCount(freeGiftCount);
                if (!adapter.isEmpty())
                    adapter.notifyDataSetChanged();
            }
        }
    }

    private void followUser(final int position, final int userId) {
        // The follow request runs on the io scheduler, and the result is handled on the main
        // thread. The subscription is kept so onDestroyView can cancel it.
        followSubscription = Observable.just(userId)
            .subscribeOn(Schedulers.io())
            .map(new Func1<Integer, FollowResult>() {
                @Override
                public FollowResult call(Integer integer) {
                    return new FollowUserRequest().follow(2, integer);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<FollowResult>() {
                @Override
                public void call(FollowResult result) {
                    if (result.isSuccess()) {
                        // Success marks userId as followed (status 1) in the adapter.
                        adapter.updateFollowStatus(userId, 1);
                        ToastUtils.showToast(getActivity(), "关注成功");
                    } else {
                        // Result types 1 and 3 use the unfollow-failure wording, except for 20001.
                        // Every other type maps each listed error code to its own toast and falls
                        // back to a generic failure.
                        if (result.getType() == 1 || result.getType() == 3) {
                            if (result.getErrorCode() == 20001) {
                                ToastUtils.showToast(getActivity(), "网络繁忙, 请重试");
                            } else {
                                ToastUtils.showToast(getActivity(), "取消关注失败");
                            }
                        } else {
                            if (result.getErrorCode() == 31701) {
                                ToastUtils.showToast(getActivity(), "由于对方设置，你无法对ta进行关注");
                            } else if (result.getErrorCode() == 31704) {
                                ToastUtils.showToast(getActivity(), "你已经拉黑ta了，无法再关注");
                            } else if (result.getErrorCode() == 31703) {
                                ToastUtils.showToast(getActivity(), "你关注的用户数已超过上限");
                            } else if (result.getErrorCode() == 31712) {
                                ToastUtils.showToast(getActivity(), "对方的粉丝数已超过上限");
                            } else if (result.getErrorCode() == 20001) {
                                ToastUtils.showToast(getActivity(), "网络繁忙, 请重试");
                            } else if (result.getErrorCode() == 31702) {
                                ToastUtils.showToast(getActivity(), "你已关注ta了，不需要再关注");
                            } else {
                                ToastUtils.showToast(getActivity(), "关注失败");
                            }
                        }
                    }
                }
            });
    }

    /**
     * Greets userId on behalf of the current user. The time value identifies which item to mark
     * once the reply arrives.
     */
    private void sayHello(int userId, final long time) {
        // Only one greeting request can be in flight. The flag is cleared when the request
        // succeeds or fails.
        if (!sayHelloPending) {
            sayHelloPending = true;
            new SayHelloRequest(getContext()).send(userId, KtvUserState.getUserId(), new SayHelloRequest.Callback() {
                @Override
                public void onSuccess(SayHelloResult result) {
                    sayHelloPending = false;
                    if (result == null) {
                        return;
                    }
                    // Result 1 (sent) and result 2 (already greeted) both mark the item as
                    // greeted; any other value only shows a failure toast.
                    if (result.getResult() == 1) {
                        ToastUtils.showMessage(getContext(), "发送成功");
                        adapter.markHelloSent(time);
                    } else if (result.getResult() == 2) {
                        ToastUtils.showMessage(getContext(), "已经打过招呼啦");
                        adapter.markHelloSent(time);
                    } else {
                        ToastUtils.showMessage(getContext(), "发送失败");
                    }
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                    ToastUtils.showMessage(getContext(), "发送失败");
                    sayHelloPending = false;
                }
            });
        }
    }

    private void onOpusItemClick(int position) {
        // A null item means the position has no row, and it opens nothing.
        KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
        if (item == null) {
            return;
        }
        startOpusPlayer(position);
    }

    private void openUserHome(int position) {
        KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
        if (item != null) {
            int userId = item.getUserId();
            ProfileNavigator.openProfile(userId);
        }
    }

    /**
     * The long-press menu captures the pressed position. The item at that position is read only
     * when Delete is chosen, so the list may have changed in between.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new OpusActionMenu(getActivity()).setOnDeleteListener(new OpusActionMenu.OnDeleteListener() {

                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            }).show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    private MsgListView.MsgListViewListener refreshListener = new MsgListView.MsgListViewListener() {

        @Override
        public void onRefresh() {
            if (CacheUtils.DEBUG) {
                CacheUtils.log("MessageFriendDynamicFragment", "onRefresh");
            }
            // A full page of exactly 20 means older messages may exist. For example, a last page
            // of 13 disables pull-to-load and shows the no-more toast.
            if (dynamicMessages != null && dynamicMessages.size() == 20) {
                // Adapter item 0 is the oldest loaded message, because pages are reversed and
                // older pages are prepended. Its msgid becomes the cursor for the next page.
                lastMsgId = ((KtvContactsDynamicMessage) adapter.getItem(0)).msgid;
                workHandler.removeMessages(1);
                workHandler.sendEmptyMessage(1);
            } else {
                listView.disablePullRefresh();
                showToast("没有更多数据...");
            }
        }
    };

    private void startOpusPlayer(int position) {
        KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
        long opusId = item.getOpusId();
        String opusName = item.getOpusName();

        // Opus id and name are put into the bundle returned by getArguments, which is then passed
        // to PlayOpusFragment.
        Bundle bundle = getArguments();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void deleteMessage(int position) {
        // The dialog stays open until uiHandler handles what 2 for this delete.
        deleteDialog = DialogHelper.showLoading(getActivity(), "正在删除...");
        Message message = Message.obtain();
        // The item is resolved here on the main thread. An out-of-range position sends null, which
        // the work handler ignores.
        message.obj = position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
        message.what = 3;
        // Only the latest delete request waiting on workHandler is kept.
        workHandler.removeMessages(3);
        workHandler.sendMessage(message);
    }

    private void registerMsgCallback() {
        msgCenterCallback = new MsgCenterCallback(this);
        // Listens on the same channel name that loadMessages reads and that onDestroyView
        // unregisters.
        MsgCenter.addListener("ktvfriendfeed", msgCenterCallback);
    }

    /**
     * Runs on the work looper via FragmentHandler. The parameter shadows the lastMsgId field, with
     * the same value.
     */
    private void loadMessages(long lastMsgId) {
        // 每次获取20条数据，如果不够20条则认为没有更多了
        msgListEntity = MsgCenter.getMessages("ktvfriendfeed", lastMsgId, 20);
        // A null result posts nothing, so the loading view stays visible.
        if (msgListEntity != null) {
            msgEntities = msgListEntity.msgList;
            if (msgListEntity.isSuccess() && CollectionUtils.isNotEmpty(msgEntities)) {
                if (lastMsgId == -1) {
                    // Only the first page marks messages as read, using the first returned
                    // entity's msgid.
                    MsgCenter.markRead("ktvfriendfeed", msgEntities.get(0).msgid);
                }
                // This replaces dynamicMessages with just the new page, not the whole list.
                // showMessages and onRefresh rely on its size being the size of the last page.
                // convertToDynamic keeps an entity whose message is not valid JSON with only its
                // base fields.
                dynamicMessages = convertToDynamic(msgEntities);
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessage(1);
            } else {
                // A failed or empty page goes to uiHandler what 3, which stops paging and shows
                // the empty view if this was the first load.
                uiHandler.removeMessages(3);
                uiHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Runs on uiHandler. It reads lastMsgId to decide whether this page replaces the list or is
     * prepended as older history.
     */
    private void showMessages() {
        if (dynamicMessages != null && !dynamicMessages.isEmpty()) {
            // A short page means no older data, so pull-to-load is turned off. A full page of 20
            // turns it back on.
            if (dynamicMessages.size() < 20) {
                listView.disablePullRefresh();
            } else {
                listView.enablePullRefresh();
            }
            if (lastMsgId == -1) {
                adapter.setList(dynamicMessages);
            } else {
                adapter.addData(0, dynamicMessages);
            }
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
            if (lastMsgId == -1) {
                // The first page scrolls to the bottom so the newest entry is visible.
                listView.setMySelection(adapter.getCount());
            } else {
                // After prepending, selecting the page size keeps the previously oldest item in
                // view. For example, prepending 20 items puts the old top row at index 20.
                listView.setMySelection(dynamicMessages.size());
            }
        }
    }

    /**
     * Main-thread-side handler: what 1 shows a loaded page, what 2 finishes a delete, and what 3
     * handles an empty or failed load.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showMessages();
                    break;
                case 2:
                    // The item is looked up again by identity or equality, because the list may
                    // have changed since the delete was queued. If it is not found, only the
                    // dialog is closed.
                    int index = adapter.getItems().indexOf(msg.obj);
                    if (index >= 0) {
                        removeDynamic(index);
                    } else if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    // The local broadcast is sent whether or not the item was still in the list.
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setAction("local_broadcasr_action");
                    LocalBroadcast.send(broadCastIntent);
                    break;
                case 3:
                    listView.disablePullRefresh();
                    // The empty view is shown only when the first load fails or is empty. A failed
                    // older-page load keeps the existing rows.
                    if (lastMsgId == -1) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Expects deleteDialog to have been opened by deleteMessage. After removing the last row, it
     * shows the empty view.
     */
    private void removeDynamic(int position) {
        deleteDialog.dismiss();
        KtvContactsDynamicMessage item = (KtvContactsDynamicMessage) adapter.getItem(position);
        adapter.removeItem(item);
        ToastUtils.showToast(getActivity(), "删除成功！");
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown cancels the pending loads and deletes on both handlers and the follow and
        // follow-list requests, and unregisters from MsgCenter. This stops callbacks from touching views that no longer
        // exist.
        EventBus.getDefault().unregister(this);
        // Clearing both handlers drops any queued load or delete, so no page or removal reaches
        // the destroyed views.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        if (followListSubscription != null) {
            followListSubscription.unsubscribe();
        }
        MsgCenter.removeListener("ktvfriendfeed", msgCenterCallback);
    }

    /**
     * 将MsgEntity模型转换为Dynamic模型
     */
    private List<KtvContactsDynamicMessage> convertToDynamic(List<MsgEntity> entities) {
        // Null entities are skipped, so the result can be shorter than the page. Base fields are
        // always copied; JSON fields are added only when the message parses.
        List<KtvContactsDynamicMessage> dynamicList = new ArrayList<KtvContactsDynamicMessage>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            MsgEntity entity = entities.get(i);
            if (entity == null) {
                continue;
            }
            KtvContactsDynamicMessage message = new KtvContactsDynamicMessage();
            message.msgid = entity.msgid;
            message.tag = entity.tag;
            message.myuid = entity.myuid;
            message.addtime = entity.addtime;
            message.isDelete = entity.isDelete;
            message.isLast = entity.isLast;
            message.sendState = entity.sendState;
            message.type = entity.type;
            message.message = entity.message;

            String jsonText = entity.message;
            // The time is taken from addtime. sayHello later passes it to adapter.markHelloSent to
            // find the row.
            message.setTime(entity.addtime);
            try {
                JSONObject json = new JSONObject(jsonText);
                PlayerBase playerBase = new PlayerBase();
                message.setOpusName(json.optString("opusName"));
                message.setOpusHash(json.optString("opusHash"));
                message.setKtvMsgtype(json.optInt("msgtype"));
                message.setOpusId(json.optLong("opusId"));
                // 用户信息
                JSONObject playerJson = json.optJSONObject("playerBase");
                if (playerJson != null) {
                    message.setUserId(playerJson.optInt("playerId"));
                    message.setKgAvatar(playerJson.optString("headImg"));
                    message.setNickName(playerJson.optString("nickname"));
                    playerBase.setPlayerId(playerJson.optInt("playerId"));
                    playerBase.setHeadImg(playerJson.optString("headImg"));
                    playerBase.setSex(playerJson.optInt("sex"));
                    playerBase.setNickname(playerJson.optString("nickname"));
                    playerBase.setIsFx(playerJson.optInt("isFx"));
                    playerBase.setIsStar(playerJson.optInt("isStar"));
                    playerBase.setShowFxIcon(playerJson.optInt("showFxIcon"));
                    playerBase.setAuthExplain(playerJson.optString("authExplain"));
                }
                // Without a playerBase object, playerId stays 0. getContactName(0) returns "",
                // because only contacts with positive ids can match.
                String contactName = getContactName(playerBase.getPlayerId());
                message.setContactName(contactName);
            } catch (JSONException e) {
                // An unparsable entity is kept with only its base fields, so the page size and
                // paging cursor stay intact.
            }
            // Runs even when parsing failed; a message without a parsed user id then stays
            // unmarked unless its id matches a followed user.
            updateFollowStatus(message);
            // Inserting at 0 reverses the page. For example, entities [A, B, C] become [C, B, A],
            // so the list reads oldest first.
            dynamicList.add(0, message);
        }
        return dynamicList;
    }

    /**
     * Marks a message as followed (status 1) when its poster's id appears in followList. It never
     * clears the status, and it does nothing while followList is null.
     */
    private void updateFollowStatus(KtvContactsDynamicMessage message) {
        if (followList != null) {
            for (FollowUser user : followList.getUsers()) {
                // Ids are compared as strings; for example, user id 123 and message user id 123
                // both become "123" and match.
                if (String.valueOf(user.getUserId()).equals(String.valueOf(message.getUserId()))) {
                    message.setFollowStatus(1);
                    break;
                }
            }
        }
    }

    private void loadFollowList() {
        // Emits exactly one follow list from the request on the io scheduler, then handles it on
        // the main thread. The subscription is kept for cancellation in onDestroyView.
        followListSubscription = Observable.create(new Observable.OnSubscribe<FollowList>() {
            @Override
            public void call(Subscriber<? super FollowList> subscriber) {
                subscriber.onNext(requestFollowList());
                subscriber.onCompleted();
            }

            private FollowList requestFollowList() {
                return new FollowListRequest().getFollowList(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowList>() {
            @Override
            public void call(FollowList followList) {
                // The list is stored before triggerLoad, so the first page's conversion on
                // workHandler can already see it.
                MessageFriendDynamicFragment.this.followList = followList;
                triggerLoad();
            }
        });
    }

    /**
     * Replaces any pending load request with a new what 1. The -1L payload is not read; the load
     * uses the current lastMsgId field.
     */
    private void triggerLoad() {
        workHandler.removeMessages(1);
        Message message3 = Message.obtain();
        message3.obj = -1L;
        message3.what = 1;
        workHandler.sendMessage(message3);
    }

    /**
     * Returns the stored contact nickname for userId, or "" if there is no match. Contacts load on
     * the first call; a null load is retried on the next call.
     */
    private String getContactName(int userId) {
        if (contacts == null) {
            contacts = ContactDao.loadContacts(KtvUserState.getUserId());
        }
        if (contacts != null) {
            for (ContactRecord contact : contacts) {
                if (contact == null) {
                    continue;
                }
                // Requiring a positive id keeps records with unset ids from matching a message
                // whose user id is 0.
                if (contact.getUserId() > 0 && contact.getUserId() == userId) {
                    return contact.getNickName();
                }
            }
        }
        return "";
    }

    /**
     * Requests the free-gift count only for a logged-in user id. It updates the badge and marks
     * the count as loaded when the request finishes either way.
     */
    public void loadFreeGiftCount() {
        if (KtvUserState.getUserId() > 0) {
            new FreeGiftNumRequest(getContext()).request(KtvUserState.getUserId(), new FreeGiftNumRequest.Callback() {
                @Override
                public void onSuccess(FreeGiftNumList result) {
                    if (result != null && CollectionUtils.isNotEmpty(result.getList()) && result.getList().get(0) != null) {
                        // Only the first list entry is read, and only if its gift id is 1;
                        // otherwise the count stays at its previous value.
                        if (result.getList().get(0).getGiftId() == 1) {
                            freeGiftCount = result.getList().get(0).getNum();
                            if (adapter != null) {
                                adapter.setBadgeCount(freeGiftCount);
                                if (!adapter.isEmpty())
                                    adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Set even when no count was found, so a missing entry leaves freeGiftCount at
                    // 0 and flower taps show the not-enough toast.
                    freeGiftLoaded = true;
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                    freeGiftLoaded = true;
                }
            });
        }
    }
}
