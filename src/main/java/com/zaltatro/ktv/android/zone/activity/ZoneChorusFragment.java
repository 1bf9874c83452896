/*
 * Shows a paged list of chorus works for one zone player and plays the chosen work through the
 * shared KtvPlayerManager singleton and a floating play bar that the host supplies. Pages of 20
 * come from ChorusOpusRequest. An isRequesting flag keeps only one request running, and a sequence
 * counter drops responses from requests that have been replaced. Player service callbacks are set
 * at view creation and again shortly after each resume; they move playback state back to the list
 * helper and the float bar on the UI thread. EventBus events and headset broadcasts trigger
 * reloads, scrolling, removal, toggling or stopping. attach must supply the float bar before
 * onViewCreated, because bindFloatListener and later calls use it without a null check.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chorus.ChorusOpusRequest;
import com.zaltatro.ktv.android.zone.event.ChorusScrollEvent;
import com.zaltatro.ktv.android.zone.event.ChorusSwitchEvent;
import com.zaltatro.ktv.android.zone.event.FloatPlayerController;
import com.zaltatro.ktv.android.zone.event.OpusDeletedEvent;
import com.zaltatro.ktv.android.zone.event.PlayStateEvent;
import com.zaltatro.ktv.android.zone.event.PlayingOpusEvent;
import com.zaltatro.ktv.android.zone.event.ZoneViewEvent;
import com.zaltatro.ktv.android.zone.helper.ChorusListAdapterHelper;
import com.zaltatro.ktv.android.zone.helper.FloatDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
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

import java.util.List;

/**
 * Implements CanScrollVerticallyDelegate so an enclosing scroll container can ask whether the
 * inner list can still scroll, and FloatDelegate so the host can hand over its shared
 * FloatPlayBar.
 */
public class ZoneChorusFragment extends KtvSwipeBaseFragment implements CanScrollVerticallyDelegate, FloatDelegate {
    /**
     * Read from the "zone_player_id" argument, and 0 when there are no arguments. It is sent as
     * the first parameter of every list request.
     */
    private int zonePlayerId = 0;
    private KtvPullToRefreshListView refreshListView;
    private EmptyLayout emptyLayout;
    private ChorusListAdapterHelper chorusHelper;
    private ChorusOpusInfo currentOpus;
    /**
     * Copied from the isNext field of the last non-empty successful page. Pull-up loads another
     * page only when this is true.
     */
    private boolean hasNextPage = false;
    /**
     * One-based page number. Pull-down and the switch event reset it to 1, pull-up raises it, and
     * a failed request lowers it again.
     */
    private int pageIndex = 1;
    private FloatPlayBar floatPlayer;
    private HeadsetControlReceiver headsetReceiver;
    /**
     * In-flight guard. Only a callback whose sequence number is still current clears it;
     * ChorusSwitchEvent also clears it so a new request can start.
     */
    private boolean isRequesting = false;
    /**
     * Set by ChorusSwitchEvent. While set, requestOpusList skips the loading view, and
     * postPendingRefresh posts FloatPlayerController once the request ends.
     */
    private boolean pendingRefresh = false;
    /**
     * Adapter position of the work last started through onOpusPlay. It is used for resume, for
     * marking the playing row and for scrolling to that row.
     */
    private int selectedPosition;
    /**
     * Player position captured in the stop callback just before release, then passed to retryPlay.
     */
    private long playPosition = 0;
    /**
     * Raised on each request and captured by its callbacks. Example: request A gets seq 1, a
     * switch event clears isRequesting, and request B gets seq 2; when A answers, 1 != 2, so A's
     * result is ignored.
     */
    private int requestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout_ attributes on the root element of the
        // layout are not applied when it is inflated.
        return inflater.inflate(R.layout.ktv_zone_opus_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Must run first, because it creates chorusHelper and the list view that setupListeners
        // binds together.
        initViews(view);

        setupListeners(view);

        // Uses floatPlayer, which therefore must already have been set through attach.
        bindFloatListener();

        registerHeadsetReceiver();

        // Sets the player callbacks now; onFragmentResume sets them again after a short delay.
        registerPlayerCallbacks();

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first page is requested on first start, not when the view is created.
        requestOpusList();

        updatePlayButton();

        // When the player state is 5 at first start, owner type 2 is set. Play and title clicks
        // then post PlayStateEvent instead of controlling this list.
        if (KtvPlayerManager.getInstance().getPlayState() == 5) {
            floatPlayer.setOwnerType(2);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Refreshes the helper and redraws the rows so play indicators match the player after
        // returning to this screen.
        chorusHelper.refreshState();
        if (chorusHelper.getAdapter() != null) {
            chorusHelper.getAdapter().notifyDataSetChanged();
        }
        // Sets this fragment's callbacks on the player again after 200 ms. This is skipped if the
        // fragment has paused again or is no longer alive by then.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isPaused || !isAlive()) return;
                registerPlayerCallbacks();
            }
        }, 200);

        updatePlayButton();

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (chorusHelper.isPlaying()) {
            chorusHelper.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterHeadsetReceiver();
        // Releases the float bar only when the list was playing as the view is torn down.
        if (chorusHelper != null && chorusHelper.isPlaying()) {
            chorusHelper.pause();
            floatPlayer.release();
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is scheduled 2000 ms after onOpusPlay and cancelled by a play click. It hides
        // the float icon unless the bar is expanded.
        if (msg.what == 1) {
            // 隐藏悬浮图标
            if (!floatPlayer.isExpanded()) {
                floatPlayer.getIconView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Player state 5 shows the bar as active; any other state shows it as idle.
     */
    public void updatePlayButton() {
        if (KtvPlayerManager.getInstance().getPlayState() == 5) {
            floatPlayer.showActive();
        } else {
            floatPlayer.showIdle();
        }
    }

    private void setupListeners(View parent) {
        chorusHelper.bindListView(refreshListView);
        chorusHelper.setListener(new ChorusListAdapterHelper.ChorusOpusListener() {

            @Override
            public void onBuffering() {
                // The animated icon stays until the prepared callback calls showPlaying.
                floatPlayer.setPlayIcon(R.drawable.ktv_dynamic_play_anim);
            }

            @Override
            public void onOpusPlay(int position, ChorusOpusInfo info) {
                // Records the position and takes owner type 3, which later routes float-bar clicks
                // and completion to this list. It posts PlayStateEvent(false, false) so other
                // views give up playback.
                selectedPosition = position;
                floatPlayer.setOwnerType(3);
                EventBus.getDefault().post(new PlayStateEvent(false, false));
                currentOpus = info;
                // The player is reset and stopped before the new hash is queued. Playback actually
                // begins in the prepared callback, which calls start.
                KtvPlayerManager.getInstance().resetPlayer();
                KtvPlayerManager.getInstance().stop();
                KtvPlayerManager.getInstance().play(info.getOpusHash());
                floatPlayer.setTitle(currentOpus.getOpusName());

                // Restarts the 2 s timer that hides the float icon.
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onPlayStopped() {
                KtvPlayerManager.getInstance().stop();
                floatPlayer.showPaused();
            }
        });

    }

    /**
     * togglePlay is checked first, so it wins when both flags are set. The listener methods get a
     * null view to mark an internal call; any other event stops the list and hands the owner type
     * back to 2.
     */
    public void onEventMainThread(ZoneViewEvent event) {
        if (event.togglePlay) {
            playerListener.onPlayClick(null);
        } else if (event.openPlayPage) {
            playerListener.onTitleClick(null);
        } else {
            if (chorusHelper != null) {
                chorusHelper.stop();
                floatPlayer.setOwnerType(2);
            }

        }
    }

    /**
     * Only type 3 applies. isRequesting is forced false so a request still running cannot block
     * this reload, and the new sequence number makes that request's result be ignored.
     */
    public void onEventMainThread(ChorusSwitchEvent event) {
        if (event.type == 3) {
            pendingRefresh = true;
            pageIndex = 1;
            isRequesting = false;
            if (chorusHelper.isPlaying()) {
                chorusHelper.pause();
            }
            requestOpusList();
        }
    }

    /**
     * Calls onLocateClick with null, which scrolls to the playing row instead of posting
     * PlayingOpusEvent.
     */
    public void onEventMainThread(ChorusScrollEvent event) {
        if (event.type == 3) {
            playerListener.onLocateClick(null);
        }
    }

    /**
     * 删除指定的作品
     */
    public void removeOpus(long opusId) {
        // Removes only the first work with a matching id. The break right after removal is
        // required, because continuing the for-each over a changed list would throw
        // ConcurrentModificationException. If nothing matches, the list is set back unchanged.
        List<ChorusOpusInfo> list = chorusHelper.getAdapter().getItems();
        if (!ListUtils.isEmpty(list)) {
            for (ChorusOpusInfo opus : list) {
                if (opus.getOpusId() == opusId) {
                    list.remove(opus);
                    break;
                }
            }
            chorusHelper.getAdapter().setList(list);
            // Removing the last row switches to the empty view.
            if (chorusHelper.getAdapter().isEmpty()) showEmptyView();
        }
    }

    public void onEventMainThread(OpusDeletedEvent event) {
        // Only deletion events of type 1 reach this list.
        if (event.type == 1) {
            removeOpus(event.opusId);
        }
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            zonePlayerId = getArguments().getInt("zone_player_id");

        }

        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        // Load-more is enabled while the pull mode is set to DISABLED. Further pages come through
        // onPullUpToRefresh.
        refreshListView.setLoadMoreEnable(true);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Wraps the inner AdapterView and places state views at top centre. They stay hidden until
        // a request result decides which one to show.
        emptyLayout = new EmptyLayout(hostActivity, (AdapterView<?>) refreshListView.getRefreshableView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyLayout.hideAllView();
        // The helper and its adapter must exist before requestOpusList, which checks whether the
        // adapter is empty.
        chorusHelper = new ChorusListAdapterHelper(this);
        refreshListView.setAdapter(chorusHelper.getAdapter());

        ListViewHelper.initListView((ListView) refreshListView.getRefreshableView());

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries only when the network is available; otherwise the tap does nothing and
                // the error view stays.
                if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                    emptyLayout.showLoading();
                    requestOpusList();
                }

            }
        });

    }

    @Override
    public void scrollToTop() {
        // Skipped before any row is laid out. setSelection(0) jumps without animation.
        if (refreshListView != null && refreshListView.getChildCount() > 0) {
            ((ListView) refreshListView.getRefreshableView()).setSelection(0);
        }
    }

    /**
     * Shared by the float bar and the event handlers. A null view means the call came from code,
     * not from a tap.
     */
    FloatPlayBar.FloatPlayerListener playerListener = new FloatPlayBar.FloatPlayerListener() {

        @Override
        public void onCollapseClick(View view) {
            floatPlayer.collapse();

        }

        @Override
        public void onPlayClick(View view) {
            // Cancels any pending hide so the icon stays visible after a tap.
            uiHandler.removeMessages(1);
            boolean isVisible = floatPlayer.isExpanded();
            // Owner type 3 means this list started playback. The first tap only expands the bar,
            // and later taps toggle pause and play at selectedPosition. Any other owner gets
            // PlayStateEvent(true, false).
            if (floatPlayer.getOwnerType() == 3) {
                if (!isVisible) {
                    floatPlayer.expand(chorusHelper.isPlaying());
                } else {
                    if (chorusHelper.isPlaying()) {
                        chorusHelper.pause();
                        floatPlayer.setPlayIcon(R.drawable.ktv_dynamic_float_pause_selector);
                    } else {
                        chorusHelper.play(selectedPosition);
                        floatPlayer.setPlayIcon(R.drawable.ktv_dynamic_float_play_selector);
                    }
                }
            } else {
                EventBus.getDefault().post(new PlayStateEvent(true, false));
            }

        }

        @SuppressLint("NewApi")
        @Override
        public void onLocateClick(View view) {
            // A real tap posts PlayingOpusEvent carrying the owner type so the owning view can
            // react; a null view scrolls this list.
            if (view != null) {
                EventBus.getDefault().post(new PlayingOpusEvent(floatPlayer.getOwnerType()));
            } else {
                // 滚到当前播放作品的位置
                ListView lView = ((ListView) refreshListView.getRefreshableView());
                // ListView positions count header views, so they are added. Example:
                // selectedPosition 4 with 1 header selects position 5 and puts it at the top with
                // offset 0.
                lView.setSelectionFromTop(selectedPosition + ((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount(), 0);
            }

        }

        @Override
        public void onTitleClick(TextView view) {
            floatPlayer.collapse();
            // Opens the play page only for a work this list started; other owners get
            // PlayStateEvent(false, true).
            if (floatPlayer.getOwnerType() == 3) {
                KtvStatistics.onEvent(hostActivity, "ktv_click_chorus_avplay", "4");
                openPlayOpus();
            } else {
                EventBus.getDefault().post(new PlayStateEvent(false, true));
            }

        }
    };

    @Override
    public void onFloatVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onFloatHidden() {

    }

    private void bindFloatListener() {
        floatPlayer.setListener(playerListener);
    }

    private void openPlayOpus() {
        // currentOpus is set only in onOpusPlay, which also sets owner type 3. The title-click
        // path therefore reaches here only after a work has been chosen from this list.
        chorusHelper.pausedForPlayPage = true;
        chorusHelper.pause();
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", currentOpus.getOpusId());
        args.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
        startFragment(PlayOpusFragment.class, args);
    }

    private void registerHeadsetReceiver() {
        // Registered in onViewCreated and unregistered in onDestroyView.
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver(headsetReceiver, iF);
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            // Clearing the field makes a second call skip unregistering.
            headsetReceiver = null;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before the view exists. A negative direction checks upward scrolling and a
        // positive one downward, following ViewCompat.
        return refreshListView != null && ViewCompat.canScrollVertically(refreshListView.getRefreshableView(), direction);
    }

    @Override
    public void attach(FloatPlayBar floatPlayBar) {
        setFloatPlayer(floatPlayBar);
    }

    public void setFloatPlayer(FloatPlayBar floatPlayBar) {
        this.floatPlayer = floatPlayBar;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Page 1 replaces the whole list, so list playback is paused first.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            // 暂停播放
            if (chorusHelper.isPlaying()) {
                chorusHelper.pause();
            }
            requestOpusList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Does nothing when the last page reported no more data. A failure lowers pageIndex,
            // so the same page is asked for again.
            if (hasNextPage) {
                pageIndex += 1;
                requestOpusList();
            }
        }

    };

    /**
     * Handles headset control broadcasts. Two command names toggle play, "pause" and "stop" both
     * stop, and one command exits the app.
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    // The toggle follows the helper's current state and updates the bar to match.
                    if (chorusHelper.isPlaying()) {
                        chorusHelper.pauseByHeadset();
                        floatPlayer.showPaused();
                    } else {
                        chorusHelper.resumeByHeadset();
                        floatPlayer.showPlaying();
                    }

                } else if ("pause".equals(command) || "stop".equals(command)) {
                    // Acts only while playing, so a stop while idle changes nothing.
                    if (chorusHelper.isPlaying()) {
                        chorusHelper.stop();
                        floatPlayer.showPaused();
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                    KGCommonApplication.exitApp();
                }
            }
        }
    }

    protected void requestOpusList() {
        // Calls made while a request is running are dropped, not queued.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        final int seq = ++requestSeq;
        ChorusOpusRequest request = new ChorusOpusRequest(hostActivity);
        // The loading view shows only for an empty list, and not during a pull refresh or a
        // switch-triggered reload.
        if (chorusHelper.getAdapter().isEmpty() && (!refreshListView.isRefreshing()) && !pendingRefresh) {
            showLoadingView();
        }
        // Pages are 20 items, numbered by pageIndex.
        request.request(zonePlayerId, pageIndex, 20, new ChorusOpusRequest.ChorusOpusCallback() {
            @Override
            public void onSuccess(ChorusOpus t) {
                // Ignores the response if a newer request was started after this one.
                if (seq != requestSeq) return;
                refreshListView.onRefreshComplete();
                isRequesting = false;
                // An empty page ends loading and clears hasNextPage. On page 1 the list is cleared
                // and the empty view shown; on later pages the existing rows stay.
                if (ListUtils.isEmpty(t.getOpusInfo())) {
                    refreshListView.loadFinish(true);
                    hasNextPage = false;
                    if (pageIndex == 1) {
                        chorusHelper.getAdapter().setList(null);
                        if (chorusHelper.getAdapter().isEmpty()) showEmptyView();
                    }
                    postPendingRefresh();
                } else {
                    emptyLayout.hideAllView();
                    // isNext == 1 means more pages exist, and loadFinish gets true only when none
                    // remain. Page 1 replaces the rows; later pages append to them.
                    hasNextPage = t.getIsNext() == 1;
                    refreshListView.loadFinish(hasNextPage ? false : true);
                    if (pageIndex == 1) {
                        chorusHelper.getAdapter().setList(t.getOpusInfo());
                    } else {
                        chorusHelper.getAdapter().addData(t.getOpusInfo());
                    }
                    postPendingRefresh();
                }

            }

            @Override
            public void onFail(int error, String message, ProtocolError perror) {
                if (seq != requestSeq) return;
                refreshListView.onRefreshComplete();
                isRequesting = false;
                // Rolls back the page so the next pull-up asks again. Example: page 3 fails,
                // pageIndex goes back to 2, and the next pull-up requests 3. The error view
                // appears only when no rows are shown.
                if (pageIndex > 1) pageIndex -= 1;
                postPendingRefresh();
                if (chorusHelper.getAdapter().getCount() == 0) {
                    showErrorView(message);
                    refreshListView.loadFinish(true);
                }
            }
        });

    }

    public void postPendingRefresh() {
        // One-shot: posts FloatPlayerController once per switch event, then clears the flag.
        if (pendingRefresh) {
            EventBus.getDefault().post(new FloatPlayerController());
            pendingRefresh = false;
        }
    }

    /**
     * The five callbacks are AIDL stubs declared to throw RemoteException, so they run off the UI
     * thread. Player calls are made directly, but all view work is posted through runOnUiThread.
     */
    private void registerPlayerCallbacks() {
        KtvPlayerManager.getInstance().setPreparedCallback(new PlaybackPreparedCallback.Stub() {

            @Override
            public void onPrepared() throws RemoteException {
                DebugLog.debug("ZoneFragment onPrepared...");
                KtvPlayerManager.getInstance().setPlayMode(2);
                KtvPlayerManager.getInstance().start();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The playing row is marked only when the service reports owner 3; the
                        // helper is told playback started in every case.
                        int owner = KtvServiceUtil.getCurrentPlayerOwner();
                        if (chorusHelper != null && owner == 3) {
                            chorusHelper.setPlayingPosition(selectedPosition);
                        }
                        if (chorusHelper != null) {
                            chorusHelper.onPlayStarted();
                        }
                        floatPlayer.showPlaying();
                    }
                });
            }

        });
        KtvPlayerManager.getInstance().setCompletionCallback(new PlaybackCompletionCallback.Stub() {

            @Override
            public void onCompletion() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.debug("onCompletion...");
                        floatPlayer.showPaused();
                        // On completion, owner type 3 stops the list; other owners are notified
                        // with PlayStateEvent(false, false).
                        if (floatPlayer.getOwnerType() == 3) {
                            chorusHelper.stop();
                        } else {
                            EventBus.getDefault().post(new PlayStateEvent(false, false));
                        }
                    }
                });
            }

        });

        KtvPlayerManager.getInstance().setErrorCallback(new PlaybackErrorCallback.Stub() {

            @Override
            public void onError(final int errorCode, int extra) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        floatPlayer.showPaused();
                        chorusHelper.pause();
                        // Codes 1 and 2 get fixed toasts. Code 104 shows a message only when no SD
                        // card is found, and is otherwise silent. Any other code shows a failure
                        // or SD-card message when connected, and the network-exception string when
                        // offline.
                        if (errorCode == 1) {
                            ToastUtil.showToast(hostActivity, "文件不存在");
                        } else if (errorCode == 2) {
                            ToastUtil.showToast(hostActivity, "格式不支持");
                        } else if (errorCode == 104) {

                            if (!DensityUtils.hasSdCard()) {
                                ToastUtil.showToast(hostActivity, "未检测到SD卡，请检查是否正确插入");
                            }

                        } else {
                            if (DensityUtils.isNetworkConnected(getActivity())) {
                                String msg = "作品播放失败！";
                                if (!DensityUtils.hasSdCard()) {
                                    msg = "未检测到SD卡，请检查是否正确插入";
                                }
                                ToastUtil.showFailToast(hostActivity, msg);
                            } else {
                                ToastUtil.showFailToastRes(hostActivity, R.string.ktv_network_exception);
                            }
                        }

                    }
                });

            }
        });
        KtvPlayerManager.getInstance().setStopCallback(new PlaybackStopCallback.Stub() {

            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                DebugLog.debug("ZoneFragment onPlayStop errorCode:" + errorCode);
                // Returns when the fragment is detached, since there is then no activity to post
                // to.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only codes 109, 116 and 118 are handled. The position is read before
                        // release, and a retry runs only when the network is available. Example: a
                        // position of 125000 is passed to retryPlay as 125000.
                        if (errorCode == 109 || errorCode == 116 || errorCode == 118) {
                            playPosition = KtvPlayerManager.getInstance().getCurrentPosition();
                            KtvPlayerManager.getInstance().release();
                            floatPlayer.showPaused();
                            if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                                if (chorusHelper != null) chorusHelper.retryPlay(errorCode, (int) playPosition);
                            } else {
                                ToastUtil.showFailToastRes(hostActivity, R.string.ktv_network_exception);
                            }
                        }
                    }
                });
            }
        });

        KtvPlayerManager.getInstance().setAskStopCallback(new AskStopCallback.Stub() {

            @Override
            public void onAskStop() throws RemoteException {
                // A stop request from the service stops the list and shows the bar as paused.
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        chorusHelper.stop();
                        floatPlayer.showPaused();
                    }
                });

            }
        });
    }

    public void showLoadingView() {
        emptyLayout.showLoading();
    }

    public void showEmptyView() {
        // Acts only when no rows exist. The empty button is hidden, yet it is still given 130x30
        // dp params with a 13 dp top margin.
        if (chorusHelper.getAdapter() == null || chorusHelper.getAdapter().isEmpty()) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
            emptyLayout.getEmptyButton().setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(hostActivity, 130), DensityUtils.dip2px(hostActivity, 30));
            lp.setMargins(0, DensityUtils.dip2px(hostActivity, 13), 0, 0);
            Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tView = emptyLayout.getEmptyTextView();
            tView.setCompoundDrawables(null, drawable, null, null);
            tView.setCompoundDrawablePadding(DensityUtils.dip2px(hostActivity, 24));
            tView.setTextSize(14);
            emptyLayout.getEmptyButton().setLayoutParams(lp);
            emptyLayout.getEmptyButton().setTextSize(14);
            emptyLayout.showEmpty();
        }
    }

    public void showErrorView(String errorMessage) {
        if (chorusHelper.getAdapter() == null || chorusHelper.getAdapter().isEmpty()) {
            // When connected, the given message is shown, or the default load-failure string if it
            // is empty. When offline, the network-exception string replaces the given message.
            boolean isNetOn = DensityUtils.isNetworkConnected(hostActivity);
            if (isNetOn) {
                if (TextUtils.isEmpty(errorMessage)) errorMessage = getResources().getString(R.string.ktv_loading_data_fail);
                emptyLayout.setErrorMessage(errorMessage);
            } else {
                emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_network_exception));

            }
            TextView tView = emptyLayout.getErrorTextView();
            Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tView.setCompoundDrawables(null, drawable, null, null);
            tView.setTextSize(14);
            tView.setCompoundDrawablePadding(DensityUtils.dip2px(hostActivity, 24));
            emptyLayout.showError();
        }
    }

}
