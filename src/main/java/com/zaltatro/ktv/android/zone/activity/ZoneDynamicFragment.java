/*
 * Shows a paged list of opus items for one zone player and plays them through the shared player
 * manager, with a floating play bar that mirrors and controls playback. List pages of 20 come from
 * EventListRequest and are keyed by the last shown opus id. Pull-down and chorus-switch events
 * restart from the first page, while pull-up appends. The player reports back through five binder
 * callback stubs that hold the fragment weakly and post their work to the UI thread. Float bar
 * taps, EventBus handlers and headset broadcasts all act through the same controller and float
 * bar. The bar must be attached before onViewCreated, because only then does bindFloatListener
 * give it a listener.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicPlayerController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.dynamic.EventListRequest;
import com.zaltatro.ktv.android.zone.event.ChorusScrollEvent;
import com.zaltatro.ktv.android.zone.event.ChorusSwitchEvent;
import com.zaltatro.ktv.android.zone.event.FloatPlayerController;
import com.zaltatro.ktv.android.zone.event.PlayStateEvent;
import com.zaltatro.ktv.android.zone.event.PlayingOpusEvent;
import com.zaltatro.ktv.android.zone.event.ZoneViewEvent;
import com.zaltatro.ktv.android.zone.helper.FloatDelegate;
import com.zaltatro.ktv.framework.common.util.DensityUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlaybackCompletionCallback;
import com.zaltatro.ktv.framework.service.PlaybackErrorCallback;
import com.zaltatro.ktv.framework.service.PlaybackPreparedCallback;
import com.zaltatro.ktv.framework.service.PlaybackStopCallback;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements CanScrollVerticallyDelegate so a scrolling parent can ask whether the inner list
 * still scrolls, and FloatDelegate so a host can hand in the shared FloatPlayBar.
 */
public class ZoneDynamicFragment extends KtvSwipeBaseFragment implements CanScrollVerticallyDelegate, FloatDelegate {
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    private DynamicPlayerController dynamicAdapter;
    private FloatPlayBar floatPlayerView;
    /**
     * List index of the opus last started through onPlay. The float bar uses it to resume and to
     * scroll back to the playing row.
     */
    private int currentPosition;
    /**
     * Opus last passed to onPlay; startPlayOpusFragment reads its id, type and name.
     */
    private OpusBaseInfo playingOpus;
    /**
     * Read from the "zone_player_id" argument and sent with every list request; stays 0 when no
     * arguments are given.
     */
    private int zonePlayerId = 0;
    /**
     * True only when the last page came back full (20 items), which is what allows a pull-up load.
     */
    private boolean hasMore = false;
    private int requestType = 1; //1,刷新，2，添加
    /**
     * Paging cursor: the opus id of the last item received, or 0 to request the first page.
     */
    private long lastOpusId = 0;
    private long savedPlayPosition = 0;//停止时播放的进度
    /**
     * Guards loadOpusList against overlapping requests; cleared by both request callbacks.
     */
    private boolean loading = false;
    private HeadsetControlReceiver headsetReceiver;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.ktv_zone_opus_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initListView creates dynamicAdapter, which initAdapter then configures.
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
        initAdapter(view);
        //绑定悬浮窗口事件
        bindFloatListener();
        // The headset receiver is registered here and unregistered in onDestroyView, so the two
        // calls pair up per view.
        registerHeadsetReceiver();
        registerPlayerCallbacks();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first page is fetched only on first start; later resumes reuse the rows already
        // loaded.
        loadOpusList();
        updateFloatView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Lets the controller re-sync its play state after the fragment comes back, then redraws
        // the rows so their play icons match.
        dynamicAdapter.refreshState();
        if (dynamicAdapter.getAdapter() != null) {
            dynamicAdapter.getAdapter().notifyDataSetChanged();
        }
        //fragment可能已关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment is gone, so it checks that the
                // fragment is alive before touching the player manager.
                if (!destroyed && isAlive()) {
                    // Passes this fragment's listeners to the manager's setters again on each
                    // resume, 200 ms after resume.
                    registerPlayerCallbacks();
                }
            }
        }, 200);
        updateFloatView();
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Playback of a list item does not continue while the fragment is paused.
        if (dynamicAdapter.isPlaying()) {
            dynamicAdapter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterHeadsetReceiver();
        if (dynamicAdapter != null && dynamicAdapter.isPlaying()) {
            dynamicAdapter.pause();
        }
        // Detaches the listener before releasing so the released bar no longer calls into this
        // fragment.
        if (floatPlayerView != null) {
            floatPlayerView.setListener((FloatPlayBar.FloatPlayerListener) null);
            floatPlayerView.release();
        }

        // Dropping the listener objects means registerPlayerCallbacks builds fresh ones if the
        // view is created again.
        preparedListener = null;
        completionListener = null;
        playErrorListener = null;
        errorListener = null;
        askStopListener = null;
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        // Message 1 is the auto-hide timer posted by onPlay. After 2 s the float bar hides unless
        // its pause panel is open.
        if (message.what == 1) {
            if (!floatPlayerView.isPauseShow()) {
                floatPlayerView.getFloatView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the bar's look from the controller's play state; a null controller counts as
     * stopped.
     */
    public void updateFloatView() {
        if (dynamicAdapter != null && dynamicAdapter.isPlaying()) {
            floatPlayerView.refreshPlaying();
        } else {
            floatPlayerView.refreshStopped();
        }
    }

    private void initAdapter(final View view) {
        // Binds the controller to the list so it can find and update the row being played.
        dynamicAdapter.setListView(listView);
        dynamicAdapter.setPlayCallback(new DynamicPlayerController.PlayCallback() {

            @Override
            public void onPlay(int position, OpusBaseInfo opusData) {
                // Remembered so the float bar can later resume this index or scroll to it.
                currentPosition = position;
                floatPlayerView.setState(2);
                EventBus.getDefault().post(new ZoneViewEvent(false, false));
                playingOpus = opusData;
                // Other players are stopped first, then this one, so only one source plays when
                // the new hash starts; actual output begins in onPlayerPrepared.
                KtvPlayerManager.getInstance().stopOtherPlayer();
                KtvPlayerManager.getInstance().stop();
                //播放
                KtvPlayerManager.getInstance().play(opusData.getOpusHash());
                floatPlayerView.setTitle(playingOpus.getOpusName());
                // Any earlier hide timer is dropped, so the bar stays visible for a full 2 s after
                // each new play.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2 * 1000);
            }

            @Override
            public void onStop() {
                KtvPlayerManager.getInstance().stop();
                floatPlayerView.showStopped();
            }

            @Override
            public void onBuffering() {
                // While the stream buffers, the play icon becomes the animated drawable until
                // prepared or stopped.
                floatPlayerView.setPlayIcon(R.drawable.ktv_dynamic_play_anim);
            }
        });
    }

    /**
     * Reuses the float bar handlers with a null view, so the same toggle and open-page logic runs
     * as for a tap.
     */
    public void onEventMainThread(PlayStateEvent event) {
        if (event.togglePlay) {
            floatViewListener.onPlayClick((View) null);
        } else if (event.openPlayPage) {
            floatViewListener.onTitleClick(null);
        }
    }

    /**
     * With a null view, onLocateClick scrolls the list to the playing row instead of posting an
     * event.
     */
    public void onEventMainThread(ChorusScrollEvent event) {
        if (event.viewType == 2) {
            floatViewListener.onLocateClick(null);
        }
    }

    /**
     * Handles only viewType 2. It resets paging the same way as a pull-down, but sets
     * refreshPending first so no loading view is shown and a FloatPlayerController event follows
     * the reply.
     */
    public void onEventMainThread(ChorusSwitchEvent event) {
        if (event.viewType == 2) {
            refreshPending = true;
            requestType = 1;
            lastOpusId = 0;
            if (dynamicAdapter.isPlaying()) {
                dynamicAdapter.pause();
            }
            loadOpusList();
        }
    }

    /**
     * Set by a chorus switch and cleared by notifyPendingRefresh once a list reply, success or
     * failure, has been handled.
     */
    private boolean refreshPending = false;

    /**
     * Posts the FloatPlayerController event at most once per pending switch, because the flag is
     * cleared right after posting.
     */
    public void notifyPendingRefresh() {
        if (refreshPending) {
            EventBus.getDefault().post(new FloatPlayerController());
            refreshPending = false;
        }
    }

    private void initListView(View view) {
        // Without arguments the zone player id stays 0.
        if (getArguments() != null) {
            zonePlayerId = getArguments().getInt("zone_player_id");
        }
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        // Pull gestures are disabled through setMode, but load-more stays on, so paging comes from
        // the list's own load-more path.
        listView.setLoadMoreEnable(true);
        listView.setOnRefreshListener(refreshListener);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        //设置listview空态时显示的数据
        emptyLayout = new EmptyLayout(activity, (AdapterView) listView.getRefreshableView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The empty/error overlay starts hidden; loadOpusList decides whether to show the loading
        // view.
        emptyLayout.hideAllView();
        // The controller is created here, before initAdapter uses it; its adapter becomes the
        // list's adapter.
        dynamicAdapter = new DynamicPlayerController(this, "3");
        listView.setAdapter(dynamicAdapter.getAdapter());
        ListViewHelper.setup((ListView) listView.getRefreshableView());

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network the tap does nothing and the error view stays up.
                if (!NetworkUtils.isAvailable(activity))
                    return;
                emptyLayout.showLoading();
                loadOpusList();
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Skipped while the list has no child views, e.g. before the first layout.
        if (listView != null && listView.getChildCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onPageUnselected() {
    }

    private void bindFloatListener() {
        // If no bar has been attached yet, it gets no listener from this method.
        if (floatPlayerView != null) {
            floatPlayerView.setListener(floatViewListener);
        }
    }

    /**
     * Float bar actions. In state 2 an item is playing through this list; any other state forwards
     * the action as a ZoneViewEvent.
     */
    FloatPlayBar.FloatPlayerListener floatViewListener = new FloatPlayBar.FloatPlayerListener() {


        @Override
        public void onPlayClick(View view) {
            // A tap cancels the pending auto-hide so the bar does not vanish while the user
            // handles it.
            handler.removeMessages(1);
            boolean isPauseShow = floatPlayerView.isPauseShow();
            // The first tap only opens the pause panel; a tap while it is open pauses or resumes.
            // E.g. playing, panel closed: tap opens it; tap again pauses and shows the pause icon.
            if (floatPlayerView.getState() == 2) {
                //有播放
                if (!isPauseShow) {
                    floatPlayerView.showPause(dynamicAdapter.isPlaying());
                } else {
                    if (dynamicAdapter.isPlaying()) {
                        //播放状态，说明需要停止播放
                        dynamicAdapter.pause();
                        floatPlayerView.setPlayIcon(R.drawable.ktv_dynamic_float_pause_selector);
                    } else {
                        //停止状态，说明需要开始播放
                        dynamicAdapter.play(currentPosition);
                        floatPlayerView.setPlayIcon(R.drawable.ktv_dynamic_float_play_selector);
                    }
                }
            } else {
                EventBus.getDefault().post(new ZoneViewEvent(true, false));
            }
        }

        @Override
        public void onCollapseClick(View view) {
            floatPlayerView.hidePause();
        }

        @Override
        @SuppressLint("NewApi")
        public void onLocateClick(View view) {
            // A real tap (non-null view) broadcasts the bar state; a null view comes from
            // ChorusScrollEvent and scrolls the list here.
            if (view != null) {
                EventBus.getDefault().post(new PlayingOpusEvent(floatPlayerView.getState()));
            } else {
                ListView listview = (ListView) listView.getRefreshableView();
                // Header rows shift adapter positions. E.g. item 5 with one header view is list
                // position 6, set to the top with offset 0.
                int realPostion = currentPosition + listview.getHeaderViewsCount();
                listview.setSelectionFromTop(realPostion, 0);
            }
        }

        @Override
        public void onTitleClick(TextView view) {
            floatPlayerView.hidePause();
            // Only state 2 has a playingOpus to open; otherwise the request is forwarded as a
            // ZoneViewEvent.
            if (floatPlayerView.getState() == 2) {
                //跳转作品播放页面
                startPlayOpusFragment();
            } else {
                EventBus.getDefault().post(new ZoneViewEvent(false, true));
            }
        }
    };

    /**
     * 启动作品播放页面
     */
    private void startPlayOpusFragment() {
        // Playback is paused and the controller flagged before the play page opens, so the list
        // player stops while that page runs.
        dynamicAdapter.jumpedToPlayPage = true;
        dynamicAdapter.pause();
        Bundle bundle = new Bundle();
        long opusId = playingOpus.getOpusId();
        // Items of type 2 open their parent opus. E.g. type 2 with parent id 77 sends 77; any
        // other type sends its own opus id.
        bundle.putLong("PLAY_OPUS_ID_KEY", (playingOpus.getType() == 2) ? playingOpus.getOpusParentId() : opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", playingOpus.getOpusName());
        startFragment(PlayOpusFragment.class, bundle);
    }

    // 注册耳机控制广播
    private void registerHeadsetReceiver() {
        // The receiver hears only the single headset-control action added to this filter.
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver(headsetReceiver, filter);
    }

    // 注销耳机控制广播
    private void unregisterHeadsetReceiver() {
        // The null check and reset make a second call harmless.
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // False when the list does not exist yet, so the parent treats the list as unable to
        // scroll.
        return listView != null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }

    @Override
    public void attach(FloatPlayBar floatPlayBar) {
        // FloatDelegate entry point; it only stores the bar. Listener binding happens in
        // bindFloatListener during onViewCreated.
        setFloatPlayBar(floatPlayBar);
    }

    public void setFloatPlayBar(FloatPlayBar floatBar) {
        floatPlayerView = floatBar;
    }

    /**
     * Pull-down restarts paging at cursor 0; pull-up appends from the current cursor.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // requestType 1 replaces the list and cursor 0 requests the first page; playback
            // pauses because the rows are about to be replaced.
            requestType = 1;
            lastOpusId = 0;
            if (dynamicAdapter.isPlaying()) {
                dynamicAdapter.pause();
            }
            loadOpusList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //加载更多
            if (lastOpusId != 0 && hasMore) {
                requestType = 2;
                loadOpusList();
            }
        }
    };

    /**
     * 获取动态作品列表
     */
    protected void loadOpusList() {
        // Only one request runs at a time; a request that arrives while one is in flight is
        // dropped, except that a refresh arriving during a load-more runs once the load-more
        // returns. Both callbacks clear the flag, so it must be reset on every path.
        if (loading) {
            return;
        }
        loading = true;
        EventListRequest request = new EventListRequest(activity);
        // The full-screen loading view appears only for a first load into an empty list: not
        // during a pull-refresh and not for a pending chorus switch.
        if (dynamicAdapter.getAdapter().isEmpty() && !listView.isRefreshing() && !refreshPending) {
            showLoading();
        }

        // Snapshot of the cursor this request was sent with, compared in the callbacks to detect a
        // reset made while it was in flight.
        final long requestOpusId = lastOpusId;
        // Arguments: request type, page size 20, cursor, zone player id and a false flag.
        request.request(requestType, 20, requestOpusId, zonePlayerId, false, new EventListRequest.EventListCallback() {
            @Override
            public void onSuccess(List<EventInfo> dataList) {
                // Because loading is cleared before the re-call, the first-page request is not
                // dropped by the in-flight guard.
                if (requestOpusId != 0 && lastOpusId == 0) {
                    // The cursor was reset while a later page was loading; fetch the first page.
                    loading = false;
                    loadOpusList();
                    return;
                }
                // Ends any pull-refresh animation before the reply is applied.
                listView.onRefreshComplete();
                loading = false;
                // An empty reply ends paging. For a refresh it also clears the list and shows the
                // empty view, so stale rows do not stay.
                if (ListUtils.isEmpty(dataList)) {
                    listView.loadFinish(true);
                    hasMore = false;
                    if (requestType == 1) {
                        dynamicAdapter.getAdapter().setList(null);
                        if (dynamicAdapter.getAdapter().isEmpty()) {
                            showEmptyView();
                        }
                    }
                    notifyPendingRefresh();
                } else {
                    emptyLayout.hideAllView();
                    // The next load-more starts after the last item's opus id.
                    lastOpusId = dataList.get(dataList.size() - 1).getOpusBaseInfo().getOpusId();
                    // Page-size check: 20 items means more may exist and load-more stays open;
                    // e.g. 13 items sets hasMore false and marks loading finished.
                    hasMore = (dataList.size() == 20);
                    listView.loadFinish(hasMore ? false : true);
                    if (requestType == 1) {
                        // Type 1 replaces the whole list; type 2 appends to it.
                        dynamicAdapter.getAdapter().setList(dataList);
                    } else {
                        dynamicAdapter.getAdapter().addData(dataList);
                    }
                    notifyPendingRefresh();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                // Unlike onSuccess, the flag and refresh animation are cleared before the reset
                // check; a reset cursor still re-requests the first page.
                listView.onRefreshComplete();
                loading = false;
                if (requestOpusId != 0 && lastOpusId == 0) {
                    loadOpusList();
                    return;
                }
                notifyPendingRefresh();
                // A failure leaves any rows already shown in place; the error view appears only
                // when the list is empty.
                if (dynamicAdapter.getAdapter().getCount() == 0) {
                    showErrorView(errorMessage);
                    listView.loadFinish(true);
                }
            }
        });
    }

    //播放准备
    private PreparedListener preparedListener;
    //播放完毕
    private CompletionListener completionListener;
    //播放出错
    private PlayErrorListener playErrorListener;
    //播放服务端停止
    private ErrorListener errorListener;
    //询问停止
    private AskStopListener askStopListener;

    /**
     * Binder stub for prepared events. The weak reference lets a destroyed fragment be collected,
     * and the event is dropped once it is.
     */
    private static class PreparedListener extends PlaybackPreparedCallback.Stub {

        private WeakReference<ZoneDynamicFragment> fragmentRef;

        public PreparedListener(ZoneDynamicFragment fragment) {
            fragmentRef = new WeakReference<ZoneDynamicFragment>(fragment);
        }


        @Override
        public void onPrepared() throws RemoteException {
            DebugLog.log("ZoneDynamicFragment", "onPrepared call");
            ZoneDynamicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPlayerPrepared();
            }
        }
    }

    /**
     * Binder stub for completion events, forwarded to onPlayerCompletion while the fragment is
     * still reachable.
     */
    private static class CompletionListener extends PlaybackCompletionCallback.Stub {

        private WeakReference<ZoneDynamicFragment> fragmentRef;

        public CompletionListener(ZoneDynamicFragment fragment) {
            fragmentRef = new WeakReference<ZoneDynamicFragment>(fragment);
        }


        @Override
        public void onCompletion() throws RemoteException {
            DebugLog.log("ZoneDynamicFragment", "onCompletion call");
            ZoneDynamicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPlayerCompletion();
            }
        }
    }

    /**
     * Binder stub for play errors; the error type and code are passed on unchanged to
     * showPlayError.
     */
    private static class PlayErrorListener extends PlaybackErrorCallback.Stub {

        private WeakReference<ZoneDynamicFragment> fragmentRef;

        public PlayErrorListener(ZoneDynamicFragment fragment) {
            fragmentRef = new WeakReference<ZoneDynamicFragment>(fragment);
        }

        @Override
        public void onError(int errorType, int errorCode) throws RemoteException {
            DebugLog.log("ZoneDynamicFragment", "onError call");
            ZoneDynamicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showPlayError(errorType, errorCode);
            }
        }
    }

    /**
     * Binder stub for player stop events, forwarded with their error code to onPlayStopped.
     */
    private static class ErrorListener extends PlaybackStopCallback.Stub {

        private WeakReference<ZoneDynamicFragment> fragmentRef;

        public ErrorListener(ZoneDynamicFragment fragment) {
            fragmentRef = new WeakReference<ZoneDynamicFragment>(fragment);
        }

        @Override
        public void onPlayStop(int errCode) throws RemoteException {
            DebugLog.log("ZoneDynamicFragment", "onError call");
            ZoneDynamicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPlayStopped(errCode);
            }
        }
    }

    /**
     * Binder stub for the manager's request that this player stop, forwarded to onAskStop.
     */
    private static class AskStopListener extends AskStopCallback.Stub {

        private WeakReference<ZoneDynamicFragment> fragmentRef;

        public AskStopListener(ZoneDynamicFragment fragment) {
            fragmentRef = new WeakReference<ZoneDynamicFragment>(fragment);
        }

        @Override
        public void onAskStop() throws RemoteException {
            DebugLog.log("ZoneDynamicFragment", "askStop call");
            ZoneDynamicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onAskStop();
            }
        }
    }

    /**
     * Each listener is built once and reused; every call passes it to the manager's setter again.
     * onDestroyView nulls them, so the next call builds new ones.
     */
    private void registerPlayerCallbacks() {
        if (preparedListener == null) {
            preparedListener = new PreparedListener(this);
        }
        KtvPlayerManager.getInstance().setPreparedCallback(preparedListener);

        if (completionListener == null) {
            completionListener = new CompletionListener(this);
        }
        KtvPlayerManager.getInstance().setCompletionCallback(completionListener);

        if (playErrorListener == null) {
            playErrorListener = new PlayErrorListener(this);
        }
        KtvPlayerManager.getInstance().setErrorCallback(playErrorListener);

        if (errorListener == null) {
            errorListener = new ErrorListener(this);
        }
        KtvPlayerManager.getInstance().setStopCallback(errorListener);

        if (askStopListener == null) {
            askStopListener = new AskStopListener(this);
        }
        KtvPlayerManager.getInstance().setAskStopCallback(askStopListener);
    }

    /**
     * setPlayMode and start run on the calling thread; only the view updates are posted to the UI
     * thread.
     */
    private void onPlayerPrepared() {
        DebugLog.print("ZoneDynamicFragment onPrepared...");
        KtvPlayerManager.getInstance().setPlayMode(2);
        KtvPlayerManager.getInstance().start();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int owner = KtvServiceUtil.getCurrentPlayerOwner();
                // onPrepared for the row runs only when the current player owner is 3, while
                // onPlayStart and the bar update run whatever the owner.
                if (dynamicAdapter != null && owner == 3) {
                    dynamicAdapter.onPrepared(currentPosition);
                }
                if (dynamicAdapter != null) {
                    dynamicAdapter.onPlayStart();
                }
                if (floatPlayerView != null) {
                    floatPlayerView.showPlaying();
                }
            }
        });
    }

    /**
     * Callbacks may come on a binder thread, so all view work here is posted to the UI thread.
     */
    public void onPlayerCompletion() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.print("ZoneDynamicFragment onCompletion...");
                if (floatPlayerView != null) {
                    floatPlayerView.showStopped();
                    // In state 2 the list item is marked complete and stopped; otherwise playback
                    // was not from this list and a ZoneViewEvent is posted instead.
                    if (dynamicAdapter != null && floatPlayerView.getState() == 2) {
                        dynamicAdapter.onComplete();
                        dynamicAdapter.stop();
                    } else {
                        EventBus.getDefault().post(new ZoneViewEvent(false, false));
                    }

                }
            }
        });
    }

    /**
     * Playback is shown as stopped and paused before the message is chosen, so the controls are in
     * a stopped state whatever message follows.
     */
    private void showPlayError(final int errorType, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatPlayerView != null) {
                    floatPlayerView.showStopped();
                    if (dynamicAdapter != null) {
                        dynamicAdapter.pause();
                    }
                    // Error types 1 and 2 each get a fixed toast.
                    if (errorType == 1) {
                        ToastUtil.showToast(activity, "文件不存在");
                    } else if (errorType == 2) {
                        ToastUtil.showToast(activity, "格式不支持");
                    } else if (errorType == 104) {
                        // For type 104 a toast appears only when no SD card is found; otherwise
                        // nothing is shown.
                        boolean isStorageEnable = DensityUtils.hasSdCard();
                        if (!isStorageEnable) {
                            ToastUtil.showToast(activity, "未检测到SD卡，请检查是否正确插入");
                        }
                    } else {
                        // Other types: with network the message depends on SD card presence;
                        // without network the shared network error string is shown.
                        if (DensityUtils.isNetworkAvailable(getActivity())) {
                            boolean isStorageEnable = DensityUtils.hasSdCard();
                            String tip = !isStorageEnable ? "未检测到SD卡，请检查是否正确插入" : "作品播放失败！";
                            ToastUtil.showError(activity, tip);
                        } else {
                            ToastUtil.showErrorRes(activity, R.string.ktv_common_network_error);
                        }
                    }
                }
            }
        });
    }

    private void onPlayStopped(final int errCode) {
        DebugLog.print("ZoneDynamicFragment onPlayStop errorCode:" + errCode);
        // Like the other callbacks, this one posts through the activity field.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only codes 109, 116 and 118 are handled; any other stop code is logged and
                // ignored.
                if (errCode == 109
                        || errCode == 116
                        || errCode == 118) {
                    if (floatPlayerView != null) {
                        //保存进度
                        savedPlayPosition = KtvPlayerManager.getInstance().getCurrentPosition();
                        KtvPlayerManager.getInstance().release();
                        floatPlayerView.showStopped();
                        if (NetworkUtils.isAvailable(activity)) {
                            if (dynamicAdapter != null) {
                                // The saved position is cast to int for the controller; with no
                                // network only a toast is shown and the controller is not told.
                                dynamicAdapter.onPlayStopped(errCode, (int) savedPlayPosition);
                            }
                        } else {
                            ToastUtil.showErrorRes(activity, R.string.ktv_common_network_error);
                        }
                    }
                }
            }
        });

    }

    /**
     * The list item and the float bar both switch to stopped.
     */
    private void onAskStop() {
        DebugLog.print("ZoneDynamicFragment askStop 被叫停了");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dynamicAdapter != null) {
                    dynamicAdapter.stop();
                }
                if (floatPlayerView != null) {
                    floatPlayerView.showStopped();
                }
            }
        });
    }


    /**
     * Shows the full-screen loading state of the overlay over the empty list.
     */
    public void showLoading() {
        emptyLayout.showLoading();
    }

    public void showEmptyView() {
        // Only drawn while the list is empty, so it never covers loaded rows.
        if (dynamicAdapter.getAdapter() == null || dynamicAdapter.getAdapter().isEmpty()) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
            //隐藏按钮
            emptyLayout.getEmptyButton().setVisibility(View.GONE);
            //调整button
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 130), DensityUtils.dip2px(activity, 30));
            // These params go to the empty view's button, which is hidden just above.
            params.setMargins(0, DensityUtils.dip2px(activity, 13), 0, 0);
            Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tv = emptyLayout.getEmptyTextView();
            tv.setCompoundDrawables(null, drawable, null, null);
            tv.setCompoundDrawablePadding(DensityUtils.dip2px(activity, 24));
            tv.setTextSize(14);
            emptyLayout.getEmptyButton().setLayoutParams(params);
            emptyLayout.getEmptyButton().setTextSize(14);
            emptyLayout.showEmpty();
        }
    }

    /**
     * As with the empty view, the error overlay appears only while the list has no rows.
     */
    public void showErrorView(String msg) {
        if (dynamicAdapter.getAdapter() == null || dynamicAdapter.getAdapter().isEmpty()) {
            if (DensityUtils.isNetworkAvailable(activity)) {
                // A blank server message falls back to the generic load-failure string; without
                // network the network error string is used instead.
                String tipMsg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.ktv_loading_data_fail) : msg;
                emptyLayout.setErrorMessage(tipMsg);
            } else {
                emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_common_network_error));
            }
            TextView tv = emptyLayout.getErrorTextView();
            // Decoding the drawable can throw, including OutOfMemoryError. Both are caught and
            // logged, and the error view is still shown, just without the image.
            try {
                Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setTextSize(14);
                tv.setCompoundDrawablePadding(DensityUtils.dip2px(activity, 24));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            }
            emptyLayout.showError();
        }
    }

    //播放时耳机控制器
    private class HeadsetControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only after the bar and controller exist and for the single action registered in
            // the filter.
            if (floatPlayerView != null && dynamicAdapter != null && TextUtils.equals(intent.getAction(),
                    "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                // Toggle commands suspend or resume the current item and switch the bar between
                // stopped and playing.
                if ("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    if (dynamicAdapter.isPlaying()) {
                        dynamicAdapter.suspend();
                        floatPlayerView.showStopped();
                    } else {
                        dynamicAdapter.resume();
                        floatPlayerView.showPlaying();
                    }
                } else if ("pause".equals(command) || "stop".equals(command)) {
                    // Pause and stop both do a full stop, and only when something is playing.
                    if (dynamicAdapter.isPlaying()) {
                        dynamicAdapter.stop();
                        floatPlayerView.showStopped();
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                    // The exit command ends the whole application, not just this screen.
                    KGCommonApplication.exitApp();
                }
            }
        }
    }

}
