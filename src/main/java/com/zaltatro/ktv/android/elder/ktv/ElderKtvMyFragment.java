/*
 * Shows a user's list of song works under a header panel, in one of two modes: standalone, for the
 * user passed in the arguments, or an embedded tab for the logged-in user, which needs a login.
 * onActivityCreated hands the data model its result and error handlers, then calls
 * refreshUserInfo. The header's user-info callback calls loadOpuses, which asks the data model for
 * one page. The handlers given to loadOpusList are the only code here that renders SGetOpusList_V2
 * pages and clears loadingData. page, loadingData and the shared player object tie these steps
 * together. EventBus events and login broadcasts trigger reloads, row removals and header updates.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.app.network.NetworkAccessHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceKey;
import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.UserStateEvent;
import com.zaltatro.common.useraccount.entity.UserProfileEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.result.ProtocolDataResult;
import com.zaltatro.ktv.android.common.user.KtvLoginChecker;
import com.zaltatro.ktv.android.common.userinfo.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.elder.ktv.adapter.DynamicKtvOpusAdapter;
import com.zaltatro.ktv.android.elder.ktv.event.ElderKtvRefreshEvent;
import com.zaltatro.ktv.android.elder.ktv.panel.FriendEntryPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.GuestInfoPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.OpusListLoader;
import com.zaltatro.ktv.android.elder.ktv.panel.SimpleContentPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.UserInfoPresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusProtocol;
import com.zaltatro.ktv.android.zone.event.OpusDeleteEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ElderKtvMyFragment extends DelegateFragment implements ScrollableHelper.ScrollableContainer{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicKtvOpusAdapter adapter;
    /**
     * Created on first use by getDataModel, so always read it through that method.
     */
    private OpusListLoader opusDataModel;
    private LoadMoreListener loadMoreListener;
    /**
     * Set to true by loadOpuses just before a request and cleared only by the data model handlers.
     * While it is true, every further loadOpuses call returns at once.
     */
    private boolean loadingData = false;
    /**
     * True unless the arguments say otherwise. It picks the header panel, the title bar, the user
     * id used for requests and the login requirement.
     */
    private boolean standalone = true;
    /**
     * True when the latest request was a refresh. On a successful null response it decides whether
     * the empty view is shown at once.
     */
    private boolean firstPage = true;
    /**
     * The next page to request, starting at 1. A refresh resets it to 1, and each non-empty page
     * moves it up by one. showOpusList replaces the list when it is 1 and appends otherwise.
     */
    private int page = 1;
    private UserInfoPresenter header;
    private int userId = 0;
    /**
     * Lets setUserVisibleHint skip its trace until onCreate has run.
     */
    private boolean created = false;
    /**
     * The value 2 marks the "my works" source, for which the header uses the entity's alternate
     * avatar and nickname.
     */
    private int source = 0;
    private View emptyView;
    /**
     * One shared object is set as the event player on every row. Changing its fields and then
     * notifying the adapter updates every row at once.
     */
    private PlayerBase player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            player = arg.getParcelable("extra_user_info");
            standalone = arg.getBoolean("extra_standalone", true);
            source = arg.getInt("source", 0);
            // A source_type of 3 overrides the source argument and forces the "my works" source.
            if (arg.getInt("source_type", -1) == 3) {
                source = 2;
            }
        }
        if (player != null) {
            userId = player.getUserId();
        } else {
            // Without a player argument, the id comes from extra_user_id. With no arguments at
            // all, it stays 0.
            userId = getArguments() != null ? getArguments().getInt("extra_user_id", 0) : 0;
        }
        // The embedded tab lists the logged-in user's own works, so the adapter is built in "mine"
        // mode exactly when the fragment is not standalone.
        adapter = new DynamicKtvOpusAdapter.Builder(this).setMine(!isStandalone()).setShowPlayerInfo(false).setShowListenCount(true)
                .setShowPraise(true).setSource(source).build();

        adapter.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除作品
                EventInfo info = (EventInfo) v.getTag();
                if (info != null && info.getOpusBaseInfo() != null) {
                    confirmDeleteOpus(info.getOpusBaseInfo());
                }

            }
        });

        adapter.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 刷新页面
                refreshUserInfo();
            }
        });

        // Registered here and unregistered in onDestroyView. The onEventMainThread methods below
        // only receive events between those two calls.
        EventBus.getDefault().register(this);
        created = true;
        if (!isStandalone()) {
            // Only the embedded tab sends the tab-show trace here. setUserVisibleHint sends it
            // again when the tab later becomes visible.
            FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_MY_TAB_SHOW));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.ktv_elder_my_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout header_container = (LinearLayout) view.findViewById(ViewIds.ktv_header_container);
        // Standalone pages show the viewed user's guest panel. The embedded tab shows the friend
        // entry panel instead.
        header = isStandalone() ? new GuestInfoPanel(this, header_container, source) : new FriendEntryPanel(this, header_container);
        header_container.addView(header.getView());
        recyclerView = (RecyclerView) view.findViewById(ViewIds.ktv_opus_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // loadOpuses, showOpusList and showLoadError all use this listener, so it exists only
        // after the view has been created.
        recyclerView.addOnScrollListener(loadMoreListener = new LoadMoreListener());
        KtvScrollableLayout ktvScrollableLayout = (KtvScrollableLayout) view.findViewById(ViewIds.ktv_scrollable_layout);
        // The scrollable layout gets the list it should coordinate with from getScrollableView.
        ktvScrollableLayout.getHelper().setCurrentScrollableContainer(this);
        if (isStandalone()) {
            ktvScrollableLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
                // 0 before the first scroll, 1 while the bar is white, 2 while it is transparent.
                // The colour is set only when the state changes, not on every scroll callback.
                private int state = 0;

                @Override
                public void onScroll(int currentY, int maxY, int lastY) {
                    // 滚动超过该距离后标题栏改为白色背景
                    int switchOffset = DensityUtils.dip2px(200.0F);
                    // For example, with switchOffset 600, a currentY of 650 gives state 1 and
                    // white. Scrolling back to 100 gives state 2 and transparent, and a further
                    // scroll to 90 leaves the bar untouched. The switchOffset > 0 check keeps a
                    // zero offset from turning the bar white at the top.
                    if (currentY >= switchOffset && switchOffset > 0) {
                        if (state != 1) {
                            state = 1;
                            // emptyView is the title bar, which is looked up later in this method.
                            emptyView.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        if (state != 2) {
                            state = 2;
                            emptyView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }

                @Override
                public void onAction(MotionEvent currentTouch, int action, int currentY, int maxY) {

                }
            });
        }
        FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_MY_PAGE_SHOW));
        // Login and logout broadcasts go to loginReceiver, which reloads the header and list. The
        // receiver is unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        BroadcastRegistry.registerReceiver(loginReceiver, filter);
        emptyView = view.findViewById(ViewIds.ktv_title_bar);
        // Only the standalone page shows its own title bar and back button. The embedded tab keeps
        // the bar in the layout's default state.
        if (isStandalone()) {
            emptyView.setVisibility(View.VISIBLE);
            DensityUtils.adjustForStatusBar(emptyView, getContext());
            view.findViewById(ViewIds.ktv_back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private boolean isStandalone() {
        return standalone;
    }

    private boolean isMyOpusSource() {
        // True when the source argument was 2 or source_type was 3.
        return source == 2;
    }

    private OpusListLoader getDataModel() {
        if (opusDataModel == null) {
            opusDataModel = new SimpleContentPanel(this);
        }
        return opusDataModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These handlers process the responses to requests started by loadOpuses through
        // fetchOpusPage, and they are what clears loadingData.
        getDataModel().loadOpusList(new Action1<ProtocolDataResult>() {
            @Override
            public void call(ProtocolDataResult protocolDataResult) {
                handleResult(protocolDataResult);
            }

            public void handleResult(ProtocolDataResult result) {
                if (result.getCode() == ProtocolDataResult.CODE_SUCCESS) {
                    DebugLog.log("dev-ktv", "GetProtocolDataObj Success");
                    // A successful response with no data ends loading. The empty view appears on a
                    // refresh or on a "no more" result. After a later page, it appears only if the
                    // adapter holds nothing.
                    if (result.getData() == null) {
                        loadingData = false;
                        if (firstPage || result.getType() == ProtocolDataResult.TYPE_NO_MORE) {
                            adapter.showEmptyView(true);
                        } else if (adapter != null && adapter.isDataEmpty()) {
                            adapter.showEmptyView(true);
                        }
                        return;
                    }
                    // Success data of any other type falls through to the final reset and leaves
                    // the list unchanged.
                    if (result.getData() instanceof SGetOpusList_V2) {
                        SGetOpusList_V2 response = (SGetOpusList_V2) result.getData();
                        loadingData = false;
                        showOpusList(response);
                        return;
                    }
                } else {
                    DebugLog.log("dev-ktv", "GetProtocolDataObj Fail");
                    // Cancelled requests end silently. Any other failure goes to showLoadError.
                    if (!result.getError().equals(ProtocolError.CANCEL)) {
                        showLoadError(result.getMessage());
                    }
                }
                loadingData = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                DebugLog.log("dev-ktv", "mDataLoadModel:" + throwable.getMessage());
                // A thrown error replaces the list with the error view, whether or not rows were
                // already shown.
                adapter.showErrorView(true);
                loadingData = false;
            }
        });
        // Starts the header-then-list chain once the handlers are in place.
        refreshUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the embedded tab traces visibility. The created flag keeps this call from tracing
        // before onCreate.
        if (isVisibleToUser && created && !isStandalone()) {
            FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_MY_TAB_SHOW));
        }
    }

    private void refreshUserInfo() {
        // Before the view exists, header is null and the list loads directly without user info.
        if (header != null) {
            if (!isStandalone()) {
                // The embedded tab first fills player from the current login data. Rows loaded
                // before the header responds still get an avatar and nickname this way.
                player = new PlayerBase();
                player.setHeadImg(LoginHelper.getUserImgUrl());//头像
                player.setNickname(LoginHelper.getNickname());//昵称
                player.setPlayerId(UserInfoHelper.getPlayerId());//id
            }
            // Standalone asks for the viewed userId, while the tab asks for the logged-in player's
            // id.
            header.loadUserInfo(isStandalone() ? userId : UserInfoHelper.getPlayerId(), new UserInfoPresenter.UserInfoCallback() {
                @Override
                public void onResult(boolean success, GuestUserInfoEntity entity) {
                    if (success) {
                        if (entity != null) {
                            player = new PlayerBase();
                            // On the "my works" source, the entity's alternate avatar and nickname
                            // replace the regular ones.
                            player.setHeadImg(isMyOpusSource() ? entity.getAlternateHeadImg() : entity.getHeadImg());//头像
                            player.setNickname(isMyOpusSource() ? entity.getAlternateNickname() : entity.getNickname());//昵称
                            player.setPlayerId(entity.getPlayerId());//id
                            // A user whose info is hidden gets an empty view with a "not visible"
                            // text and no work request. A success without an entity still loads
                            // the list.
                            if (entity.isInfoVisible()) {
                                loadOpuses(false);
                            } else {
                                adapter.setEmptyText("用户信息不可见");
                                adapter.showEmptyView(true);
                            }
                        } else {
                            loadOpuses(false);
                        }
                    } else {
                        // If the header lookup fails, the error view is shown and no works are
                        // requested.
                        adapter.showErrorView(true);
                    }
                }
            });
        } else {
            loadOpuses(false);
        }
    }

    /**
     * Guards run in order: no adapter, a request in flight, a logged-out embedded tab, network not
     * allowed, network unavailable. The first one that matches ends the call before page or
     * loadingData are touched.
     */
    public void loadOpuses(final boolean isLoadMore) {
        if (adapter == null) {
            return;
        }

        if (loadingData) {
            return;
        }

        // A user id of 0 is treated as logged out, so the embedded tab shows the login view
        // instead of requesting.
        if (!isStandalone() && LoginHelper.getUserId() == 0) {
            adapter.showLoginView(true);
            return;
        }

        if (!NetworkAccessHelper.isNetworkAllowed()) {
            DensityUtils.showNetworkNotAllowedTip(getContext());

            // With no rows, the whole list becomes the error view. With rows, only the load-more
            // spinner stops and the scroll listener's loading flag clears, so the next scroll to
            // the bottom can try again.
            if (CollectionUtils.isEmpty(adapter.getDatas())) {
                adapter.showErrorView(true);
                showToast("网络未连接");
            } else {
                adapter.setLoadingMore(false);
                loadMoreListener.setLoading(false);
                showToast("网络未连接");
            }
            return;
        }
        // Same handling as the previous branch, without the not-allowed tip.
        if (!DensityUtils.isNetworkAvailable(getContext())) {
            if (CollectionUtils.isEmpty(adapter.getDatas())) {
                adapter.showErrorView(true);
                showToast("网络未连接");
            } else {
                adapter.setLoadingMore(false);
                loadMoreListener.setLoading(false);
                showToast("网络未连接");
            }
            return;
        }

        // A refresh restarts at page 1, so showOpusList replaces the list instead of appending to
        // it.
        firstPage = !isLoadMore;
        if (!isLoadMore) {
            page = 1;
        }

        if (isLoadMore) {
            adapter.setLoadingMore(true);
        } else {
            adapter.showLoadingView(true);
        }

        // Set before the request so that scroll events and other events cannot start a second
        // request for the same page.
        loadingData = true;
        if (isStandalone()) {
            getDataModel().fetchOpusPage(userId, null, page, null);
        } else {
            // The embedded tab requests the logged-in user's works inside runAfterLogin. The page
            // value is read when the runnable runs.
            KtvLoginChecker.runAfterLogin(getContext(), new Runnable() {
                @Override
                public void run() {
                    getDataModel().fetchOpusPage(UserInfoHelper.getUserId(), null, page, null);
                }
            }, true);
        }
    }

    /**
     * 展示作品列表
     */
    private void showOpusList(SGetOpusList_V2 response) {
        List<ZoneHomeOpusInfo> list = response.getOpusInfo();
        if (CollectionUtils.isNotEmpty(list)) {
            // Each server item becomes an EventInfo carrying its praise, listen and album fields
            // plus the shared player.
            List<EventInfo> dList = new ArrayList<>();
            for (ZoneHomeOpusInfo item : list) {
                EventInfo data = new EventInfo();
                data.setPraiseNum(item.getPraiseNum());
                data.setHasPraise(item.isHasPraise());
                data.setOpusBaseInfo(item.getBaseInfo());
                data.setListenNum(item.getListenNum());
                data.setAlbumURL(item.getAlbumnURL());
                data.setEventPlayer(player);//添加用户信息
                dList.add(data);
            }

            if (page == 1) {
                adapter.setDatas(dList);
            } else {
                adapter.addDatas(dList);
            }

            // A page of fewer than 30 items ends paging. For example, 30 items keep load-more on
            // and move page from 1 to 2, while 12 items set "no more" and disable the listener.
            if (response.getOpusInfo().size() < 30) {
                adapter.setNoMore(true);
                adapter.setLoadingMore(false);
                loadMoreListener.setHasMore(false);
            } else {
                adapter.setNoMore(false);
                loadMoreListener.setHasMore(true);
                adapter.setLoadingMore(true);
            }
            // The scroll listener's flag is reset here, because loadingData was already cleared by
            // the caller.
            loadMoreListener.setLoading(false);
            page++;
            // If a full page still leaves fewer than 5 rows in the adapter, the next page is
            // requested at once. loadingData is already false, so this call is not blocked.
            if (adapter.getDatas().size() < 5 && response.getOpusInfo().size() >= 30) {
                loadNextPage();
            }

        } else if (CollectionUtils.isNotEmpty(adapter.getDatas())) {
            adapter.setNoMore(true);
            adapter.setLoadingMore(false);
            loadMoreListener.setHasMore(false);
        } else {
            adapter.showEmptyView(true);
        }
    }

    /**
     * 加载失败
     */
    private void showLoadError(String errorMessage) {
        // With no rows, the error view replaces the list and load-more is disabled. With rows, a
        // toast appears and hasMore stays on, so scrolling to the bottom retries the same page.
        if (adapter.isDataEmpty()) {
            adapter.showErrorView(true);
            loadMoreListener.setHasMore(false);
        } else {
            showToast("加载失败");
            adapter.setNoMore(false);
            adapter.setLoadingMore(false);
            loadMoreListener.setHasMore(true);
        }
        loadMoreListener.setLoading(false);
    }

    private void loadNextPage() {
        loadOpuses(true);
    }

    private void confirmDeleteOpus(final OpusBaseInfo opusInfo) {
        // Asks for confirmation first. Only the "delete" button sends the request, and both
        // buttons close the dialog.
        KtvDialogs.showConfirmDialog(getContext(), "确定删除这首作品？", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOpus2(opusInfo);
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void deleteOpus2(final OpusBaseInfo opusInfo) {
        // The id is captured here so both callbacks can use it in their toasts, events and logs.
        final long opusId = opusInfo.getOpusId();
        DeleteOpusProtocol protocol = new DeleteOpusProtocol(getContext());
        protocol.request(opusId, new DeleteOpusProtocol.DeleteOpusCallback() {

            @Override
            public void success(Object result) {
                onDeleted((Boolean) result);
            }

            public void onDeleted(Boolean status) {
                // On success, an OpusDeleteEvent is posted with a kind value. It is 0 when the
                // work has an inviter with a positive player id, 1 for opus type 3, and 2
                // otherwise. This fragment's own OpusDeleteEvent handler then removes the row.
                if (status) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(StringIds.ktv_delete_success));
                    if (opusInfo.getInviterPlayer() != null && opusInfo.getInviterPlayer().getPlayerId() > 0) {
                        EventBus.getDefault().post(new OpusDeleteEvent(opusId, 0));
                    } else {
                        if (opusInfo.getOpusType() == 3) {
                            EventBus.getDefault().post(new OpusDeleteEvent(opusId, 1));
                        } else {
                            EventBus.getDefault().post(new OpusDeleteEvent(opusId, 2));
                        }
                    }

                    // The global play delegate is told about the deleted id too.
                    KtvOpusGlobalPlayDelegate.getInstance(getContext()).deleteOpus(opusId);
                } else {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(StringIds.ktv_delete_fail));
                }
                if (DebugLog.DEBUG) {
                    DebugLog.log("PlayOpusFragment", "DeleteOpusProtocol success! opusId:" + opusId + " status:" + status);
                }
            }

            public void fail(int code, String msg, ProtocolError type) {
                // A server message is shown when one is present, otherwise the standard failure
                // string.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(StringIds.ktv_delete_fail));
                } else {
                    ToastUtils.showToast(getContext(), msg);
                }
                if (DebugLog.DEBUG) {
                    DebugLog.log("PlayOpusFragment", "DeleteOpusProtocol fail! opusId:" + opusId + " msg:" + msg + " type：" + type);
                }
            }
        });
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. A refresh event reloads the
     * list from page 1.
     */
    public void onEventMainThread(ElderKtvRefreshEvent event) {
        if (event != null && isAlive()) {
            loadOpuses(false);
        }
    }

    /**
     * Deletions posted anywhere, including by deleteOpus2 here, remove the matching row.
     */
    public void onEventMainThread(OpusDeleteEvent event) {
        if (event != null && isAlive()) {
            removeOpus(event.opusId);
        }
    }

    /**
     * 当前用户时刷新用户的头像昵称
     */
    public void onEventMainThread(UserProfileEvent event) {
        // Only when the shown user is the logged-in one: the shared player is updated, and one
        // notify refreshes every row.
        if (userId == LoginHelper.getUserId()) {
            if (player != null) {
                player.setHeadImg(LoginHelper.getUserImgUrl());//头像
                player.setNickname(LoginHelper.getNickname());//昵称
                player.setPlayerId(UserInfoHelper.getPlayerId());//id
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FollowEvent event) {
        if (event != null) {
            // Follow and user-state events are forwarded to the header panel, which is created in
            // onViewCreated.
            header.onFollowEvent(event);
        }
    }

    public void onEventMainThread(UserStateEvent event) {
        if (event != null) {
            header.onUserStateChanged(event);
        }
    }

    public void removeOpus(long opusId) {
        List<EventInfo> list = adapter.getDatas();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Only the first row with a matching id is removed. The break right after the remove ends
        // the loop, because continuing a for-each loop after removing from the same list would
        // throw a ConcurrentModificationException.
        for (EventInfo item : list) {
            if (item.getOpusBaseInfo() != null
                    && item.getOpusBaseInfo().getOpusId() == opusId) {
                list.remove(item);
                break;
            }
        }
        // Removing the last row switches the list to the empty view.
        if (adapter.isDataEmpty()) {
            adapter.showEmptyView(true);
        }
        adapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The embedded tab follows the login state by adopting the current user id before
            // reloading. Standalone pages keep their user and just reload.
            if ("com.zaltatro.android.user_login_success".equals(action) || "com.zaltatro.android.user_logout".equals(action)) {
                if (!isStandalone())
                    userId = LoginHelper.getUserId();
                refreshUserInfo();
            }
        }
    };

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the EventBus and broadcast registrations, then releases the header, the data
        // model and the adapter.
        EventBus.getDefault().unregister(this);
        BroadcastRegistry.unregisterReceiver(loginReceiver);
        if (header != null) {
            header.destroy();
        }
        getDataModel().destroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public String getIdentifier() {
        String identifier = super.getIdentifier();
        // When the base class gives no identifier, the page is labelled by mode: the personal page
        // or the home, sing, mine path.
        if (TextUtils.isEmpty(identifier)) {
            if (isStandalone()) {
                identifier = "个人页";
            } else {
                identifier = "/首页/唱歌/我的";
            }
        }
        return identifier;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Requests the next page once scrolling stops near the end of the list. The fragment sets
     * hasMore and loading from the page results.
     */
    public class LoadMoreListener extends RecyclerView.OnScrollListener {
        /**
         * Starts false, so no load-more can happen before a full page has arrived.
         */
        private boolean hasMore = false;
        private boolean loading;
        /**
         * How many rows from the end trigger a request. For example, with 40 items, a last visible
         * position of 35 meets 35 >= 40 - 5 and loads.
         */
        private int threshold = 5;
        private int totalItemCount;
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only idle states are checked, so each fling can trigger at most one request.
            if (!hasMore || newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            totalItemCount = layoutManager.getItemCount();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (!loading && lastVisiblePosition >= totalItemCount - threshold) {
                // loading stays true until showOpusList, showLoadError or an offline branch of
                // loadOpuses clears it.
                setLoading(true);
                loadNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }
}
