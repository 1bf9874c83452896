/*
 * Shows one match's detail: a list whose header holds banners, the user's stars, matching status
 * and song entries, whose footer shows ranks, and over which an empty view covers loading and
 * error states. Banner, user info and match info are requested as early as onCreate, and each
 * request retries once with force=true on failure. Results that arrive before onFragmentFirstStart
 * wait in pending fields until showPendingData binds them. bindMatchInfo sets the header state,
 * the song menu visibility, the matching request and any result dialog; the dialog waits for
 * onFragmentResume when another page is in front. APM timing starts in onCreate and
 * reportApmResult completes or reports it as the ready, loaded and failure flags change.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.dialog.CompetitionResultDialog;
import com.zaltatro.ktv.android.match.dialog.MatchRatingDialog;
import com.zaltatro.ktv.android.match.helper.MatchFooterRankDelegate;
import com.zaltatro.ktv.android.match.helper.MatchHeaderHelper;
import com.zaltatro.ktv.android.match.helper.PkEntryDelegate;
import com.zaltatro.ktv.android.match.model.MatchResult;
import com.zaltatro.ktv.android.match.model.MatchStatus;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchBannerListRequest;
import com.zaltatro.ktv.android.protocol.contest.MatchInfoRequest;
import com.zaltatro.ktv.android.protocol.contest.MatchMatchingRequest;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

public class MatchDetailFragment extends KtvSwipeBaseFragment implements AbsListView.OnScrollListener {

    private ListView listView;
    private KtvEmptyView emptyView;
    private KtvEmptyView matchingEmptyView;
    private MatchSongAdapter adapter;
    private CompetitionResultDialog resultDialog;
    private MatchRatingDialog starDialog;
    private PkEntryDelegate headerHelper;
    private MatchFooterRankDelegate footerHelper;

    private MatchHeaderHelper matchHelper;

    private int pkId = 0;
    private String competitionDate;
    private int matchType = 0;

    /**
     * Set when a competition result arrives while another fragment is current; onFragmentResume
     * then shows the dialog once and clears the flag.
     */
    private boolean pendingResultShow = false;
    /**
     * Limits the out-of-date notice to once per instance; once this is true, later binds of an
     * out-of-date MatchInfo take the competition result branch instead.
     */
    private boolean outOfDateShown = false;
    private CompetitionResultEntity competitionResult;

    /**
     * These copy the last bound MatchInfo; remainingSlots is allowNum minus joinNum, so 5 allowed
     * and 3 joined gives 2, and 5 allowed with 6 joined gives -1, which counts as full.
     */
    private int immunity = 0;
    private int runningState = 0;
    private int remainingSlots = 0;

    /**
     * Responses received before onFragmentFirstStart; showPendingData binds each one and then
     * nulls it, so each is bound once.
     */
    private MatchInfo pendingMatchInfo;
    private MatchBannerList pendingBannerList;
    private UserMatchInfo pendingUserMatchInfo;
    private String errorMessage;

    /**
     * True until the first visible load: onActivityCreated clears it for tab 0, and
     * onVisibilityChanged clears it after loading on other tabs.
     */
    private boolean firstLoad = true;

    private MatchMainFragment matchMainFragment;
    private View footerView;
    private boolean scrollMvpDayList;// 滚动到往期mvp
    /**
     * pageReady is set on match info success, detailLoaded and rankLoaded by MatchStatus events,
     * and loadFailed when the forced match info retry fails; reportApmResult reads all four.
     */
    private boolean pageReady = false;
    private boolean detailLoaded = false;
    private boolean loadFailed = false;
    private boolean rankLoaded = false;
    /**
     * The first pair holds the business and network durations of a failed match info request, and
     * the second pair holds MatchStatus rank and total; a value above 1000000 is treated as an
     * error code.
     */
    private int firstDuration = 0;
    private int secondDuration = 0;
    private int firstFallbackDuration = 0;
    private int secondFallbackDuration = 0;
    /**
     * Position of this page in the swipe container; Bundle.getInt gives 0 when the key is absent.
     */
    private int swipeTabIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Arguments must be read before any request, because the requests use pkId,
    	// competitionDate and matchType; getArguments is not null-checked, so the fragment needs
    	// arguments.
    	readArguments();
    	loadInitialData();
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_MATCH_DETAIL, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab 0 is visible from the start, so it is marked loaded and shown here; a logged-in but
        // unverified user goes through ensureLogin, which in that state ends in requestLogin.
        if (swipeTabIndex == 0) {
        	firstLoad = false;
        	hidden = false;
        	if (AccountManager.isLoggedIn() && !AccountManager.isVerified()) {
                ensureLogin();
            }
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        // A null bundle keeps the previous ids, but the list is still cleared and all three
        // sources are fetched again.
        if (bundle != null) {
            pkId = bundle.getInt("pk_id");
            competitionDate = bundle.getString("competition_date");
            matchType = bundle.getInt("type");
        }
        if (adapter != null) {
            adapter.clear();
        }
        // emptyView exists only after initViews, which also sets listView, so one check covers
        // both.
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.showLoading();
        }
        loadBanner();
        loadUserInfo();
        loadCompetitionDetail();
        NetworkUtils2.register(activity);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (DebugLog.enabled) {
            DebugLog.log("MatchDetailFragment", "onFragmentFirstStart()");
        }
        showPendingData();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        pkId = bundle.getInt("pk_id");
        competitionDate = bundle.getString("competition_date");
        matchType = bundle.getInt("type");
        // Only the presence of the key matters; its value is never read.
        scrollMvpDayList = bundle.containsKey("scroll_mvp_day_list");
	    swipeTabIndex = bundle.getInt("ktvSwipeTabCurrentIndex");
    }

    private void showPendingData() {
        if (pendingMatchInfo != null) {
            bindMatchInfo(pendingMatchInfo);
            pendingMatchInfo = null;
        } else if (loadFailed) {
            showLoadError();
        }
        if (pendingBannerList != null) {
            bindBanners(pendingBannerList);
            pendingBannerList = null;
        }
        if (pendingUserMatchInfo != null) {
            bindUserMatchInfo(pendingUserMatchInfo);
            pendingUserMatchInfo = null;
        }
    }

    private void loadInitialData() {
        // Loading starts at creation only for users who are not logged in or who are verified; a
        // logged-in unverified user waits for onActivityCreated or a visibility change.
        if (!AccountManager.isLoggedIn() || AccountManager.isVerified()) {
            loadBanner();
            loadUserInfo();
            loadCompetitionDetail();
        }
    }

    /**
     * Any non-null MatchResult reloads banner, user info and match info.
     */
    public void onEventMainThread(MatchResult result) {
        if (result != null) {
            loadBanner();
            loadUserInfo();
            loadCompetitionDetail();
        }
    }

    /**
     * Header and footer are built before setAdapter, and the list stays hidden behind the loading
     * state until bindMatchInfo or showLoadError.
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.ktv_match_detail_list);
        ListViewUtil.setup(listView);
        adapter = new MatchSongAdapter(activity);
        initHeader();
        initFooter();
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_match_detail_empty_view);
        emptyView.setErrorMessage(activity.getResources().getString(R.string.ktv_load_error_message));
        emptyView.showLoading();
        // headerView is inflated by initHeader, so this must follow it.
        headerHelper = new PkEntryDelegate(this, headerView);
        addDelegate(headerHelper);
    }

    private View headerView;

    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        headerView = inflater.inflate(R.layout.ktv_match_detail_header, null);
        matchHelper = new MatchHeaderHelper(this, headerView);
        matchingEmptyView = (KtvEmptyView) headerView.findViewById(R.id.ktv_match_matching_empty_view);
        matchingEmptyView.setErrorMessage(activity.getResources().getString(R.string.ktv_load_error_message));
        matchingEmptyView.showLoading();

        listView.addHeaderView(headerView);
    }

    private void initFooter() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        footerView = inflater.inflate(R.layout.ktv_match_detail_footer, null);
        footerHelper = new MatchFooterRankDelegate(this, footerView, listView);
        addDelegate(footerHelper);
    }

    private void refreshFooter() {
        if (footerHelper != null) {
            footerHelper.refreshBestSongs();
        }
    }

    private void bindListeners() {
        // Retry from the page error hides the list and reloads all three sources; with no network
        // only a toast appears and the error view stays.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                } else {
                	listView.setVisibility(View.GONE);
                	emptyView.showLoading();
                    loadBanner();
                    loadUserInfo();
                    loadCompetitionDetail();
                }
            }
        });
        // Retry for the matching section reruns only the matching request.
        matchingEmptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                } else {
                	matchingEmptyView.showLoading();
                	loadMatching();
                }
            }
        });
        listView.setOnScrollListener(this);
        matchHelper.setOnCountdownFinishListener(new MatchHeaderHelper.CountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                if (matchHelper != null) {
                    matchHelper.setSongMenuVisible(false);
                }
            }
        });
    }

    // 已认证则直接加载，已登录未认证则先走登录
    private void ensureLogin() {
        if (AccountManager.isVerified()) {
            loadUserInfo();
            loadBanner();
            loadCompetitionDetail();
        } else if (AccountManager.isLoggedIn() && !AccountManager.isVerified()) {
            requestLogin();
        }
    }

    private void requestLogin() {
        // On login failure, banner and match info are fetched with force=true; user info is
        // skipped because it needs verification. The success callback loads nothing here.
        AccountManager.requestLogin(activity, new AccountManager.LoginCallback() {

            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailure(String reason) {
                requestBanner(true);
                requestMatchInfo(true);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent reruns ensureLogin, which reloads everything for a verified user.
        ensureLogin();
    }

    public void reloadAll() {
        // Posted to mainHandler, so the three loads run later from that handler's queue instead of
        // inside the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
                loadUserInfo();
                loadCompetitionDetail();
            }
        });
    }

    public void resetAndReload() {
        // runningState is reset at once, before the posted reload sets it again from the new
        // MatchInfo.
        runningState = 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCompetitionDetail();
            }

        });
    }

    // 分别对应下面方法中的第一个和第二个接口的启动结束
    public void onEventMainThread(MatchStatus matchStatus) {
    	// A true enabled marks the detail stage done; otherwise rank and total become the
    	// second-stage duration and fallback duration, and the rank stage counts as done.
    	if (matchStatus.enabled) {
    		detailLoaded = true;
    	} else {
    		rankLoaded = true;
            secondDuration = matchStatus.rank;
            secondFallbackDuration = matchStatus.total;
    	}
        reportApmResult();
    }

    /**
     * Each call picks one outcome. When pageReady and detailLoaded are both set, the result is
     * completed and then discarded. Otherwise a failure reports the first-stage values under 01,
     * and when the rank is loaded and the page is ready the second-stage values go under 02.
     * Within a stage, a value above 1000000 goes to reportErrorCode; otherwise a positive business
     * duration wins, and the network duration is used only when the business one is 0 or less,
     * e.g. 0 and 850 reports 850 as a fallback.
     */
    private void reportApmResult() {
        if (pageReady && detailLoaded) {
            ApmReporter2.getInstance().complete(ApmDataEnum.KTV_MATCH_DETAIL, true);
            ApmReporter2.getInstance().discard(ApmDataEnum.KTV_MATCH_DETAIL, -2L);
        } else if (loadFailed) {
            if (firstDuration > 1000000) {
                reportErrorCode(firstDuration, "01");
            } else if (firstDuration > 0) {
                ApmReporter.reportDuration(ApmDataEnum.KTV_MATCH_DETAIL, "01"
                        , firstDuration, false);
            } else if (firstFallbackDuration > 0) {
                ApmReporter.reportFallbackDuration(ApmDataEnum.KTV_MATCH_DETAIL, "01"
                        , firstFallbackDuration, false);
            }
        } else if (rankLoaded && pageReady) {
            if (secondDuration > 1000000) {
                reportErrorCode(secondDuration, "02");
            } else if (secondDuration > 0) {
                ApmReporter.reportDuration(ApmDataEnum.KTV_MATCH_DETAIL, "02"
                        , secondDuration, false);
            } else if (secondFallbackDuration > 0) {
                ApmReporter.reportFallbackDuration(ApmDataEnum.KTV_MATCH_DETAIL, "02"
                        , secondFallbackDuration, false);
            }
        }
    }

    /**
     * Listed values lose the 1000000 offset and are reported as a duration with the error flag, so
     * 1000404 becomes 404; any other value, such as 1000500, goes unchanged to reportResultCode.
     */
    private void reportErrorCode(int duration, String subkey) {
        switch (duration) {
            case 1000404:
            case 1000502:
            case 1000302:
            case 1000303:
            case 1000304:
            case 1000307:
            case 1000400:
            case 1000401:
            case 1000403:
            case 1000407:
            case 1000503:
                ApmReporter.reportDuration(ApmDataEnum.KTV_MATCH_DETAIL, subkey
                        , duration - 1000000, true);
                break;
            default:
                ApmReporter.reportResultCode(ApmDataEnum.KTV_MATCH_DETAIL, subkey
                        , duration, true);
                break;
        }
    }

    private void loadCompetitionDetail() {
        requestMatchInfo(false);
    }

    /**
     * 拉取比赛信息
     * 
     * @param force 是否是在出错后必须刷接口的情况
     */
    private void requestMatchInfo(final boolean force) {
        // The first try uses force=false and the retry force=true, so one load makes at most two
        // requests; only the forced failure marks loadFailed.
        MatchInfoRequest matchRequest = new MatchInfoRequest(activity);
        matchRequest.requestMatchInfo(AccountManager.getUserId(), pkId, competitionDate, matchType,
                force, new MatchInfoRequest.MatchInfoCallback() {
                    @Override
                    public void onFailureWithCount(int netDuration, String exceptionInfo, ProtocolError error, int bllDuration) {
                        // Both durations are stored before onFailure runs, which receives
                        // netDuration as its error code.
                        firstDuration = bllDuration;
                        firstFallbackDuration = netDuration;
                        onFailure(netDuration, exceptionInfo, error);
                    }

                    @Override
                    public void onSuccess(MatchInfo matchInfo) {
                        if (isAlive()) {
                        	// pageReady is set before binding because bindMatchInfo starts with
                        	// reportApmResult; results for a fragment that is no longer alive are
                        	// dropped.
                        	pageReady = true;
                            if (isFragmentFirstStartInvoked()) {
                                bindMatchInfo(matchInfo);
                            } else {
                                pendingMatchInfo = matchInfo;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                        if (!force) {
                            requestMatchInfo(true);
                        } else {
                            loadFailed = true;
                            MatchDetailFragment.this.errorMessage = errorMessage;
                            // Before first start, the error is left for showPendingData to show
                            // through loadFailed.
                            if (isFragmentFirstStartInvoked()) {
                                showLoadError();
                            }
                        }
                    }
                });
    }

    private void loadBanner() {
        requestBanner(false);
    }

    /**
     * 拉取比赛轮播信息圈
     */
    private void requestBanner(final boolean force) {
        MatchBannerListRequest bannerRequest = new MatchBannerListRequest(activity);
        bannerRequest.requestMatchBannerList(force, new MatchBannerListRequest.MatchBannerListCallback() {
            @Override
            public void onSuccess(MatchBannerList matchBannerList) {
                // Null lists are ignored, and a failure of the forced retry leaves the banners as
                // they were.
                if (isAlive() && matchBannerList != null) {
                    if (isFragmentFirstStartInvoked()) {
                        bindBanners(matchBannerList);
                    } else {
                        pendingBannerList = matchBannerList;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                if (!force) {
                    requestBanner(true);
                }
            }
        });
    }

    private void loadUserInfo() {
        requestUserMatchInfo(false);
    }

    private void requestUserMatchInfo(final boolean force) {
        // Unverified users get no request; the retry calls loadUserMatchInfoWithCache instead of
        // loadUserMatchInfo.
        if (AccountManager.isVerified()) {
            UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(activity);
            UserMatchInfoProtocol.UserMatchInfoListener callback = new UserMatchInfoProtocol.UserMatchInfoListener() {
                @Override
                public void onSuccess(UserMatchInfo userMatchInfo) {
                    if (isAlive() && userMatchInfo != null) {
                        if (isFragmentFirstStartInvoked()) {
                            bindUserMatchInfo(userMatchInfo);
                        } else {
                            pendingUserMatchInfo = userMatchInfo;
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                    if (!force) {
                        requestUserMatchInfo(true);
                    }
                }
            };
            if (force) {
                protocol.loadUserMatchInfoWithCache(AccountManager.getUserId(), callback);
            } else {
                protocol.loadUserMatchInfo(AccountManager.getUserId(), callback);
            }
        }
    }

    private void loadMatching() {
        requestMatching(false);
    }

    private void requestMatching(final boolean force) {
        if (AccountManager.isVerified()) {
            MatchMatchingRequest request = new MatchMatchingRequest(activity);
            request.requestMatchMatching(AccountManager.getUserId(), force,
                    new MatchMatchingRequest.MatchMatchingCallback() {
                        @Override
                        public void onSuccess(MatchMatchingEntity matchingEntity) {
                            // On success the matching empty view is hidden before the header
                            // updates; after a forced failure it shows its error, whose click
                            // handler retries through loadMatching.
                            matchingEmptyView.hideAllView();
                            if (matchHelper != null) {
                                matchHelper.updateMatching(matchingEntity);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                            if (!force) {
                                requestMatching(true);
                            } else {
                            	matchingEmptyView.showError();
                            }
                        }
                    });
        }
    }

    private void bindMatchInfo(MatchInfo matchInfo) {
        // Reported first, so the APM check sees pageReady from onSuccess; the footer's best songs
        // refresh on every bind.
        reportApmResult();
        refreshFooter();
        if (scrollMvpDayList) {// 是否需要滚到前期MVP位置
        	listView.setVisibility(View.INVISIBLE);
            // The list stays invisible for 200 ms, then gets listView.getBottom() as its selection
            // and becomes visible; scrollMvpDayList also stops onScroll header updates until
            // scrolling goes idle.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getBottom());
                    emptyView.hideAllView();
                    listView.setVisibility(View.VISIBLE);
                }
            }, 200L);
        } else {
            emptyView.hideAllView();
            listView.setVisibility(View.VISIBLE);
            if (matchMainFragment != null) {
                matchMainFragment.updateHeaderAlpha(0, true, false);
            }
        }
        if (matchInfo != null) {
            runningState = matchInfo.getIsRunning();
            if (matchHelper != null) {
                matchHelper.updateMatchInfo(matchInfo);
                // A running state of 1 starts the matching loader animation and sends the matching
                // request.
                if (matchInfo.getIsRunning() == 1) {
                    CommonLoadingView loadingView = matchingEmptyView.getCommonLoadingView();
                    if (loadingView != null) {
                        loadingView.startAnimationDrawable();
                    }
                    loadMatching();
                }
            }
            
            if (CollectionUtils.isEmpty(matchInfo.getSongList())) {
                if (matchHelper != null) {
                    matchHelper.showEmptyState();
                }
            } else {
                if (matchHelper != null) {
                    // Example: allowNum 3 and joinNum 3 gives 0 slots, which hides the menu when
                    // immunity is 0; with non-zero immunity it stays visible unless the running
                    // state is 1 or 2.
                    remainingSlots = matchInfo.getAllowNum() - matchInfo.getJoinNum();
                    immunity = matchInfo.getImmunity();
                    
                    matchHelper.attachSongMenu(listView);
                    if (matchInfo.getIsRunning() == 1 ||
                    		matchInfo.getIsRunning() == 2 ||
                    		(remainingSlots <= 0 && immunity == 0)) {
                    	matchHelper.setSongMenuVisible(false);
                    } else {
                    	matchHelper.setSongMenuVisible(true);
                    }
                    matchHelper.setSongs(matchInfo.getSongList(), immunity, runningState,
                            remainingSlots);
                }
                // Out-of-date is handled once per instance, and its confirm dialog appears only
                // for matchType 1; a bind that handles it shows no result dialog.
                if (matchInfo.getIsOutOfDate() == 1 && !outOfDateShown) {
                    if (matchType == 1) {
                        KtvDialogs.showConfirmDialog(activity, "", "打擂的信息已过期", "我知道了", null,
                                null, null);
                    }
                    outOfDateShown = true;
                } else {
                    // 展示提示
                    competitionResult = matchInfo.getCompetitionResult();
                    if (competitionResult != null) {
                        // The dialog shows at once only while this fragment or MatchMainFragment
                        // is current; otherwise onFragmentResume shows it later. Result 4 uses the
                        // star rating dialog, and any other result uses the result dialog.
                        if (com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof MatchDetailFragment
                                || com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof MatchMainFragment) {
                            if (competitionResult.getResult() == 4) {
                                showStarDialog(competitionResult);
                            } else {
                                showResultDialog(competitionResult);
                            }
                        } else {
                            pendingResultShow = true;
                        }
                    }
                }
            }
        }
    }

    private void showLoadError() {
        // A message that passes the non-empty check replaces the error text, and it is cleared so
        // it is applied only once.
        if (!FileSizeFormat.isEmpty(errorMessage) ) {
            emptyView.setErrorMessage(errorMessage);
            errorMessage = null;
        }
        emptyView.showError();
        listView.setVisibility(View.GONE);
        reportApmResult();
    }

    private void bindUserMatchInfo(UserMatchInfo userMatchInfo) {
        if (userMatchInfo != null) {
            matchHelper.updateStars(userMatchInfo);
        }
    }

    private void bindBanners(MatchBannerList matchBannerList) {
        if (matchBannerList != null && matchHelper != null) {
            matchHelper.setBanners(matchBannerList.getBannerList());
        }
    }

    private void showResultDialog(CompetitionResultEntity result) {
        // bindResult runs only when the dialog is first created; later calls show the same
        // instance with the result bound at that time.
        if (resultDialog == null) {
            resultDialog = new CompetitionResultDialog(getActivity());
            resultDialog.setFragment(this);
            resultDialog.bindResult(result);
        }
        resultDialog.show();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A deferred result is shown once; a result dialog that was not dismissed is shown again,
        // and the header helper is resumed.
        if (pendingResultShow && competitionResult != null) {
            if (competitionResult.getResult() == 4) {
                showStarDialog(competitionResult);
            } else {
                showResultDialog(competitionResult);
            }
            pendingResultShow = false;
        }
        if (resultDialog != null && !resultDialog.isDismissed()) {
            resultDialog.show();
        }
        if (matchHelper != null) {
            matchHelper.onResume();
        }
    }

    private void showStarDialog(CompetitionResultEntity result) {
        // The rating dialog is reused but gets the star count and the createTime date on every
        // call.
        if (starDialog == null) {
            starDialog = new MatchRatingDialog(getActivity());
        }
        starDialog.setScore(result.getStarNum());
        starDialog.setMessage(TimeFormatUtil.format(result.getCreateTime(), "M月dd日"));
        starDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (matchHelper != null) {
            matchHelper.setOnPkClickListener(null);
        }
        matchHelper.release();
    }

    @Override
    public void setHostFragment(KtvBaseFragment baseFragment) {
        // Only a MatchMainFragment host is kept; it receives the header alpha updates from
        // onScroll and bindMatchInfo.
        if (baseFragment instanceof MatchMainFragment) {
            matchMainFragment = (MatchMainFragment) baseFragment;
        }
    }

    @Override
    public void onSkinChanged() {
        if (footerHelper != null) {
            footerHelper.updateSkin();
        }
    }

    @Override
    public void scrollToTop() {
        // Skipped while the list has no child views.
        if (null != listView && listView.getChildCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        hidden = !visible;
        if (visible) {
            // Tabs other than 0 load when first shown; tab 0 already cleared firstLoad in
            // onActivityCreated.
            if (firstLoad) {
                loadBanner();
                loadUserInfo();
                loadCompetitionDetail();
                firstLoad = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Going idle ends the MVP scroll mode, so onScroll resumes header updates.
        if (scrollState == SCROLL_STATE_IDLE) {
            scrollMvpDayList = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollMvpDayList) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
        	return;
        }
        // While the header row is the first visible item, its top offset drives the host header;
        // past it, offset 0 is sent with the last flag set.
        if (firstVisibleItem == 0) {
            if (matchMainFragment != null) {
                matchMainFragment.updateHeaderAlpha(headerView.getTop(), false, false);
            }
        } else {
            if (matchMainFragment != null) {
                matchMainFragment.updateHeaderAlpha(0, false, true);
            }
        }
    }
    
    @Override
    public void onFragmentPause() {
    	super.onFragmentPause();
        // Pairs with matchHelper.onResume in onFragmentResume, so the header helper is told when
        // the page pauses.
        if (matchHelper != null) {
	        matchHelper.onHide();
	    }
    }
}
