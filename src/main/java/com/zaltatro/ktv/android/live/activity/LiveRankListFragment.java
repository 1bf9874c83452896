/*
 * Shows one ranking list of live players with pull-to-refresh and paging. Pages are fetched
 * through RankListProtocol, and results come back to the UI handler as messages that
 * handleUiMessage processes. The two rank types, 1 and 2, share one adapter, but each keeps its
 * own cached list and next page number, so onRankTypeChanged can restore the other list or fetch
 * its first page. When dataType is 3, a single page of 10 is loaded and a header shows a
 * countdown. That list reloads on every resume and after each 30 seconds of countdown, and rank
 * type 1 posts its top three over EventBus. Tapping an item opens a live room or a profile, and
 * the follow button toggles follow state with a background request.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowRequest;
import com.zaltatro.common.userCenter.protocol.UnfollowRequest;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.live.adapter.LiveRankAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.android.live.event.HourRankTopEvent;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.RankListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播排行榜列表页面
 */
@ModuleVersion(241532862)
public class LiveRankListFragment extends KtvSwipeBaseFragment implements LiveRankFragment.RankTypeListener {

    private LiveRankAdapter adapter;
    /**
     * Cached players of rank type 2. The adapter starts backed by this list, and handleRankInfo
     * replaces it on page 1 or extends it on later pages.
     */
    private List<LiveRankPlayer> secondRankPlayers = new ArrayList<LiveRankPlayer>();
    /**
     * Cached players of rank type 1, kept the same way as secondRankPlayers, so a tab switch can
     * show it without a request.
     */
    private List<LiveRankPlayer> firstRankPlayers = new ArrayList<LiveRankPlayer>();
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    /**
     * Next page number per rank type: index 0 holds rank type 1 and index 1 holds rank type 2.
     * setPageNum keeps it in step with pageNum.
     */
    private int[] pageIndexes = {1, 1};
    /**
     * Page to request next. It starts at 1, resets to 1 on pull-down, and a successful response
     * increments it.
     */
    private int pageNum = 1;
    /**
     * Set while a request is in flight, so a second requestRankList call returns at once.
     * Pull-down and a rank type change clear it.
     */
    private boolean isLoading;
    private TextView countdownText;
    private int dataType;// 3时代表每小时排行榜，此时需要显示倒计时
    private int rankType;
    private RankCountDownTimer countdownTimer;
    /**
     * Remaining milliseconds at the last periodic refresh. onTick compares it with the current
     * remaining time to decide when to reload.
     */
    private long lastLeaveTime;
    private View headerView;
    protected Subscription unfollowSubscription;
    protected Subscription followSubscription;
    /**
     * Items per request: 10 for dataType 3 and 35 otherwise. A page with fewer items ends
     * load-more.
     */
    private int pageSize = 35;

    /**
     * Make sure the dataType 3 exposure event is sent at most once per rank type for this fragment
     * instance.
     */
    boolean hasExposedFamous = false;
    boolean hasExposedRich = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_live_rank_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to dataType 3 and rankType 1. With no arguments at all,
            // dataType keeps its field default of 0 and takes the 35 page size.
            dataType = bundle.getInt("DataType", 3);
            rankType = bundle.getInt("RankType", 1);
        }
        if (dataType == 3) {
            pageSize = 10;
        } else {
            pageSize = 35;
        }
        initViews(view);
        initListeners();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only dataType 3 reloads here. Other lists load when the tab is selected with an empty
        // adapter, or when the user retries or pulls.
        loadHourRank();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (countdownTimer != null) {
            // Stops the countdown while paused. startCountdown also holds off start() while
            // paused.
            countdownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Unsubscribing means a follow or unfollow result arriving after the view is gone no
        // longer updates the adapter or shows a toast.
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        if (unfollowSubscription != null) {
            unfollowSubscription.unsubscribe();
        }
    }

    private void loadHourRank() {
        if (dataType == 3) {// 每小时排行榜需要每次打开都刷新
            requestRankList(this.rankType);
        }
    }

    private void initListeners() {
        // The same retry action serves both the empty view and the error view: with a network it
        // requests the current rank type, and without one it only shows a toast.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getString(AppResources.string.ktv_no_network));
                } else {
                    requestRankList(rankType);
                }
            }
        };
        emptyView.setEmptyViewClickListener(listener);
        emptyView.setErrorViewClickListener(listener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getString(AppResources.string.ktv_no_network));
                    listView.onRefreshComplete();
                    return;
                }
                // Pull-down restarts at page 1 and clears isLoading, so the refresh goes out even
                // while an older request is still pending.
                setPageNum(1);
                isLoading = false;
                requestRankList(rankType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getString(AppResources.string.ktv_no_network));
                    listView.hiddenFootLoading();
                } else {
                    // Pull-up requests pageNum, which already points at the next page. It is
                    // skipped while a load is running so the same page is not fetched twice.
                    if (!isLoading) {
                        requestRankList(rankType);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                if (dataType == 3) {// 每小时排行榜header也占了一个位置
                    // With dataType 3 the countdown header sits at list position 0, so positions
                    // shift down by one. A tap on the header gives -1 and is ignored.
                    index -= 1;
                }
                if (index >= 0) {
                    LiveRankPlayer playerInfo = adapter.getItemT(index);
                    if (playerInfo != null && playerInfo.getPlayer() != null) {
                        // An isLive value of 1 opens the player's live room, and anything else
                        // opens the player's profile.
                        if (playerInfo.getIsLive() == 1) {// 进入直播间
                            GotoLiveRoomHelper.startLiveRoomFragment(context, playerInfo.getPlayer().getPlayerId(),
                                    playerInfo.getPlayer().getPlayerId(), 14);
                        } else {
                            ProfileNavigator.openProfile(playerInfo.getPlayer().getPlayerId());
                        }
                    }

                    //统计
                    if (dataType == 1) {
                        // Click statistics exist only for dataType 1 and 2. Rank type 1 is
                        // reported under the famous events, rank type 2 under the rich events, and
                        // dataType 3 reports nothing.
                        if (rankType == 1) {
                            KtvStatistics.reportEvent(context,"ktv_live_daily_famous_click");
                        } else if (rankType == 2) {
                            KtvStatistics.reportEvent(context,"ktv_live_daily_rich_click");
                        }
                    } else if (dataType == 2) {
                        if (rankType == 1) {
                            KtvStatistics.reportEvent(context,"ktv_live_weekly_famous_click");
                        } else if (rankType == 2) {
                            KtvStatistics.reportEvent(context,"ktv_live_weekly_rich_click");
                        }
                    } else if (dataType == 3) {
                    }
                }
            }
        });
        adapter.setListener(new LiveRankAdapter.RankItemListener() {
            @Override
            public void onRankItemClick(int index) {
                KtvStatistics.reportEvent(context,"ktv_click_live_hour_list_follow");

                // This index comes straight from the adapter, so no header offset is applied,
                // unlike in onItemClick.
                LiveRankPlayer info = (LiveRankPlayer) adapter.getItem(index);
                if (info != null && info.getPlayer() != null) {
                    // The button toggles: an isFocus of 1 unfollows and any other value follows.
                    // The adapter updates only after the request succeeds.
                    if (info.getIsFocus() == 1) {
                        unfollowPlayer(index, info.getPlayer());
                    } else {
                        followPlayer(index, info.getPlayer());
                    }
                }
            }
        });
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg == null) {
            return;
        }
        // A what of 17 carries a successful LiveRankInfo, with arg1 as the page it answers and
        // arg2 as its rank type. A what of 34 carries the error text.
        if (msg.what == 17) {
            if (msg.obj != null) {
                LiveRankInfo info = (LiveRankInfo) msg.obj;
                handleRankInfo(info, msg.arg1);
                if (dataType == 3
                        && rankType == 1) {
                    // For dataType 3 and rank type 1, only the first three players are posted,
                    // together with the rank type. For example, 10 players give subList(0, 3),
                    // while 2 players are posted as they are.
                    List<LiveRankPlayer> players = info.getPlayerBaseList();
                    if (players != null && players.size() > 3) {
                        EventBus.getDefault().post(new HourRankTopEvent(players.subList(0, 3), msg.arg2));
                    } else {
                        EventBus.getDefault().post(new HourRankTopEvent(players, msg.arg2));
                    }
                }
            } else {
                // A success with no body ends both the refresh and load-more. The empty view shows
                // only if nothing is displayed yet.
                if (adapter != null && adapter.isEmpty()) {
                    emptyView.showEmpty();
                }
                listView.loadFinish(true);
                listView.onRefreshComplete();
            }
        } else if (msg.what == 34) {
            handleError((String) msg.obj);
        }
    }

    private void handleRankInfo(LiveRankInfo rankInfo, int currentPageNum) {
        // The countdown header appears only when a dataType 3 first page carries a non-zero leave
        // time. A zero keeps the header in its current state.
        if (dataType == 3 && currentPageNum == 1) {
            if (rankInfo.getLeaveTime() != 0) {
                startCountdown(rankInfo.getLeaveTime());
                headerView.setVisibility(View.VISIBLE);
            }
        }
        List<LiveRankPlayer> players = rankInfo.getPlayerBaseList();
        listView.onRefreshComplete();
        if (CollectionUtils.isNotEmpty(players)) {
            // Page 1 replaces the adapter contents and the cache of the current rank type, and
            // later pages append to both. This keeps the cache matching what is on screen for a
            // later tab switch.
            if (currentPageNum == 1) {
                adapter.setList(players);
                if (rankType == 1) {
                    firstRankPlayers = players;
                } else {
                    secondRankPlayers = players;
                }
            } else {
                adapter.addData(players);
                if (rankType == 1) {
                    firstRankPlayers.addAll(players);
                } else {
                    secondRankPlayers.addAll(players);
                }
            }
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (dataType == 3) {// 每小时排行榜页面需要隐藏底部
                listView.loadFinish(true);
            } else {
                // A full page means more may exist. With pageSize 35, 35 items leave load-more
                // open, while 20 items finish it. dataType 3 always finishes because it has a
                // single page.
                listView.loadFinish(players.size() >= pageSize ? false : true);
            }
            emptyView.hideAllView();
        } else {
            // An empty first page still replaces the list and the cache, so stale rows disappear.
            // An empty later page only ends load-more.
            if (currentPageNum == 1) {
                adapter.setList(players);
                if (rankType == 1) {
                    firstRankPlayers = players;
                } else {
                    secondRankPlayers = players;
                }
            }
            listView.loadFinish(true);
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
        }
    }

    private void handleError(String errMsg) {
        // Ends all loading indicators first. When the list is empty, a full-screen error replaces
        // it, and otherwise a toast keeps the existing rows visible.
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        if (adapter != null && adapter.isEmpty()) {
            showErrorState(errMsg);
        } else {
            // The server message is used when present, with a generic load-failed text as the
            // fallback. Either is replaced by the no-network text when the device is offline.
            String errStr = TextUtils.isEmpty(errMsg) ? getString(AppResources.string.ktv_load_failed) : errMsg;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                errStr = getString(AppResources.string.ktv_no_network);
            }
            ToastUtils.show(context, errStr);
        }
    }

    private void showErrorState(String errStr) {
        String text = TextUtils.isEmpty(errStr) ? getString(AppResources.string.ktv_load_failed) : errStr;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            text = getString(AppResources.string.ktv_no_network);
        }
        // Disabling pull modes while the error view shows means retrying goes through the error
        // view's click listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.setErrorMessage(text);
        emptyView.showError();
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.ktv_rank_list_view);
        // The adapter starts on secondRankPlayers and the initial rankType mode. Data arrives
        // later through setList and addData.
        adapter = new LiveRankAdapter(context, secondRankPlayers, this);
        adapter.setMode(rankType);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.hiddenFootLoading();
        if (dataType == 3) {// 每小时排行榜需要显示header
            headerView = View.inflate(context, AppResources.layout.ktv_live_rank_hour_header, null);
            countdownText = (TextView) headerView.findViewById(AppResources.id.ktv_rank_countdown_text);
            listView.addHeaderView(headerView);
            // The header is hidden until handleRankInfo receives a non-zero leave time for the
            // first page.
            headerView.setVisibility(View.GONE);
        }
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);
        // Loading stays visible until handleRankInfo or an error hides it or swaps it out.
        emptyView.showLoading();
    }

    private void startCountdown(long millisInFuture) {
        // Each reload of page 1 calls this again with a fresh leave time, so the old timer is
        // cancelled to leave only one running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        lastLeaveTime = millisInFuture;
        countdownTimer = new RankCountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long aLong) {
                if (countdownText != null) {
                    countdownText.setText(formatTime(aLong, false));
                }
                // 刷新排行榜
                if (lastLeaveTime - aLong >= 30 * 1000) {
                    // While paused, no request is made, but lastLeaveTime still advances, so the
                    // next check waits another full 30 seconds.
                    if (!fragmentPaused) {
                        loadHourRank();
                    }
                    lastLeaveTime = aLong;
                }
            }

            @Override
            public void onTimeUpdate(long aLong) {
            }

            @Override
            public void onFinish() {
                // 倒计时结束，刷新排行榜
                loadHourRank();
            }
        };
        // While the inherited fragmentPaused flag is set, the timer is built but not started.
        if (!fragmentPaused) {
            countdownTimer.start();
        }
    }

    /**
     * 请求排行榜数据，下拉刷新和上拉加载更多共用
     */
    private void requestRankList(final int type) {
        // At most one request runs at a time. The second caller's call is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        RankListProtocol protocol = new RankListProtocol(context);
        RankListProtocol.RankListCallback callback = new RankListProtocol.RankListCallback() {

            @Override
            public void onSuccess(LiveRankInfo livePlayerInfo) {
                // A response for a rank type the user has since left is dropped. onRankTypeChanged
                // has already cleared isLoading, so the new type can load.
                if (type != rankType) {
                    return;
                }
                isLoading = false;
                Message msg = new Message();
                msg.what = 17;
                msg.obj = livePlayerInfo;
                // arg1 records the page this response answers before pageNum moves on.
                // handleRankInfo uses it to choose between replacing and appending.
                msg.arg1 = pageNum;
                msg.arg2 = type;// 随排行事件一起发出
                // Advancing pageNum also stores it in pageIndexes for the current rank type. For
                // example, page 1 loaded for type 2 makes pageIndexes[1] equal 2.
                setPageNum(++pageNum);
                sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (type != rankType) {
                    return;
                }
                isLoading = false;
                Message msg = new Message();
                msg.what = 34;
                msg.obj = errorMsg;
                sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
            }
        };
        if (dataType == 3) { // 每小时排行榜只有1页
            // dataType 3 always asks for page 1, even though a success still increments pageNum.
            pageNum = 1;
        }
        protocol.request(KtvUserState.getUserId(), pageNum, pageSize, rankType, dataType, callback);
    }

    @Override
    public void scrollToTop() {
        // Moves the list to position 0 only when rows are showing.
        if (adapter != null && !adapter.isEmpty() && listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onSelectChanged(boolean isSelect) {
        if (isSelect) {
            // Becoming selected reports exposure and triggers a first load if the adapter has no
            // rows. Becoming unselected only clears the visibility hint.
            setUserVisibleHint(true);
            reportExposure();
            if (adapter != null && adapter.isEmpty()) {
                requestRankList(rankType);
            }
        } else {
            setUserVisibleHint(false);
        }
    }

    private void reportExposure() {
        // Reports only while visible and alive. dataType 1 and 2 report on every call, while
        // dataType 3 reports once per rank type using the hasExposed flags, with value "1" for
        // rank type 1 and "0" for rank type 2.
        if (getUserVisibleHint() && isAlive()) {

            if (dataType == 1) {

                if (rankType == 1) {
                    KtvStatistics.reportEvent(context,"ktv_live_daily_famous_expose");
                } else if (rankType == 2) {
                    KtvStatistics.reportEvent(context,"ktv_live_daily_rich_expose");
                }

            } else if (dataType == 2) {
                if (rankType == 1) {
                    KtvStatistics.reportEvent(context,"ktv_live_weekly_famous_expose");
                } else if (rankType == 2) {
                    KtvStatistics.reportEvent(context,"ktv_live_weekly_rich_expose");
                }

            } else if (dataType == 3) {

                if (rankType == 1 && !hasExposedFamous) {
                    hasExposedFamous = true;
                    KtvStatistics.reportEventWithValue(context,"ktv_exposure_live_hour_list", "1");
                } else if (rankType == 2 && !hasExposedRich) {
                    hasExposedRich = true;
                    KtvStatistics.reportEventWithValue(context,"ktv_exposure_live_hour_list", "0");
                }

            }
        }
    }

    private void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        // Rebuilds the page table with both entries at 1 if it is null. Rank types other than 1
        // and 2 only update pageNum.
        if (pageIndexes == null) {
            pageIndexes = new int[]{1, 1};
        }
        if (rankType == 1) {
            pageIndexes[0] = this.pageNum;
        } else if (rankType == 2) {
            pageIndexes[1] = this.pageNum;
        }
    }

    @Override
    public void onRankTypeChanged(int type) {
        // isLoading is cleared so that a request for the new type can start while a response for
        // the old type is still outstanding. That response is later dropped by the type check.
        rankType = type;
        isLoading = false;
        if (adapter != null) {
            adapter.setMode(type);
        }
        if (rankType == 1 && adapter != null) {
            showRankList(rankType, firstRankPlayers, pageIndexes[0]);
        } else if (rankType == 2 && adapter != null) {
            showRankList(rankType, secondRankPlayers, pageIndexes[1]);
        }
        reportExposure();
    }

    private void showRankList(int rankType, List<LiveRankPlayer> players, int pageIndex) {
        // With no cached players, the screen shows loading and fetches page 1. Otherwise it
        // restores the cached list and its saved next page without a request.
        if (CollectionUtils.isEmpty(players)) {
            if (adapter != null && emptyView != null) {
                adapter.clear();
                emptyView.showLoading();
            }
            setPageNum(1);
            requestRankList(rankType);
        } else {
            setPageNum(pageIndex);
            emptyView.hideAllView();
            adapter.setList(players);
            if (listView != null) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Passing false reopens load-more, because a cached list may have more pages to
                // fetch.
                listView.loadFinish(false);
            }
        }
        if (listView != null) {
            listView.hiddenFootLoading();
            scrollToTop();
        }
    }

    /**
     * 关注
     */
    protected void followPlayer(final int index, PlayerBase player) {
        // The follow request runs on an io scheduler thread, and the result is handled on the main
        // thread, so updateFollowState and toasts touch views safely.
        followSubscription = Observable.just(player.getPlayerId()).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, FollowResult>() {

                    @Override
                    public FollowResult call(Integer playerId) {
                        // Mapping the player id to its FollowResult happens on the io thread.
                        return new FollowRequest().request(13, playerId);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowResult>() {

                    @Override
                    public void call(FollowResult result) {
                        if (result.isSuccess()) {
                            updateFollowState(index, true);
                        } else {
                            // When the status is 1 or 3, only error code 20001 gets its own text.
                            // Otherwise the error code selects the message shown.
                            if (result.getStatus() == 1 || result.getStatus() == 3) {
                                if (result.getErrorCode() == 20001) {
                                    ToastUtils.show(context, "网络繁忙, 请重试");
                                } else {
                                    ToastUtils.show(context, "取消关注失败");
                                }
                            } else {
                                if (result.getErrorCode() == 31701) {
                                    ToastUtils.show(context, "由于对方设置，你无法对ta进行关注");
                                } else if (result.getErrorCode() == 31704) {
                                    ToastUtils.show(context, "你已经拉黑ta了，无法再关注");
                                } else if (result.getErrorCode() == 31703) {
                                    ToastUtils.show(context, "你关注的用户数已超过上限");
                                } else if (result.getErrorCode() == 31712) {
                                    ToastUtils.show(context, "对方的粉丝数已超过上限");
                                } else if (result.getErrorCode() == 20001) {
                                    ToastUtils.show(context, "网络繁忙, 请重试");
                                } else if (result.getErrorCode() == 31702) {
                                    ToastUtils.show(context, "你已关注ta了，不需要再关注");
                                } else {
                                    ToastUtils.show(context, "关注失败");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 更新关注状态
     */
    private void updateFollowState(int index, boolean isFollow) {
        if (adapter != null) {
            // index is the adapter position passed from onRankItemClick. Setting isFocus and
            // notifying redraws the button, and a null item is skipped.
            if (adapter.getItemT(index) != null) {
                adapter.getItemT(index).setIsFocus(isFollow ? 1 : 0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 取消关注
     */
    protected void unfollowPlayer(final int index, PlayerBase player) {
        // Mirrors followPlayer: the unfollow request runs on io and the result is handled on the
        // main thread, with only error code 31702 getting a distinct message.
        unfollowSubscription = Observable.just(player.getPlayerId()).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, FollowResult>() {

                    @Override
                    public FollowResult call(Integer playerId) {
                        return new UnfollowRequest().request(13, playerId);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowResult>() {

                    @Override
                    public void call(FollowResult result) {
                        if (result.isSuccess()) {
                            updateFollowState(index, false);
                        } else {
                            if (result.getErrorCode() == 31702) {
                                ToastUtils.show(context, "您已经关注对方了");
                            } else {
                                ToastUtils.show(context, "取消关注失败");
                            }
                        }
                    }
                });
    }

    /** A countdown's remaining time as mm:ss, or hh:mm:ss when withHours is set. */
    private static String formatTime(long millis, boolean withHours) {
        // Negative input is clamped to 0, which gives "00:00". Whole seconds are kept, so 125400
        // ms becomes 125 s.
        long seconds = Math.max(0L, millis / 1000);
        if (withHours) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not wrapped here. 125 s gives "02:05", while 3725 s gives "62:05".
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
