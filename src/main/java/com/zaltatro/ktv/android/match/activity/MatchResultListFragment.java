/*
 * Shows one player's PK results: a header with stars, win rate, match count, nickname and avatar
 * above a paged list of competition records. On first start it logs in first if needed; otherwise
 * `requestData` loads the player's `UserMatchInfo` when it is missing, and that callback calls
 * back in to fetch the result list. A failed request is retried once through the cache variant
 * (tracked by `fromCache`) unless the failure was a network error, and after that the error view
 * is shown. A successful result response derives the current month, flags and adjusts entries, and
 * switches between list and empty state. Scrolling fades the title bar, and while the empty state
 * is shown a touch listener opens the player's zone when the avatar area is tapped.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.adapter.MyCompetitionAdapter;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.MyRecordDialogHelper;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CompetitionResultListRequest;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.UrlOpener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * pk结果列表fragment
 */
public class MatchResultListFragment extends KtvBaseTitleFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * 头部
     */
    private View headerView;
    /**
     * 列表
     */
    private KtvPullToRefreshListView listView;
    /**
     * 保存的用户信息
     */
    private UserMatchInfo matchInfo;
    /**
     * 数据适配器
     */
    private MyCompetitionAdapter adapter;
    /**
     * 胜率
     */
    private TextView winRateText;
    /**
     * 战斗总场次
     */
    private TextView totalMatchText;
    /**
     * 星级评分
     */
    private KtvRatingBar ratingBar;
    /**
     * 昵称
     */
    private TextView nicknameText;

    /**
     * Title color for the current skin, read once in initData. hideList paints it opaque, and
     * showList and updateHeaderAlpha apply it with an alpha.
     */
    private int skinColor;
    /**
     * 通用链接
     */
    private TextView gradeText;
    /**
     * 被点击用户Id
     */
    private int playerId;
    /**
     * 分页的页码
     */
    private int pageIndex = 1;
    /**
     * 服务器当前时间
     */
    private long currentTime;
    /**
     * 年月
     */
    private String yearMonth;
    /**
     * 当月是否已到结算日
     */
    private boolean isCurrentMonthFirst;
    /**
     * Whether the request under way is the cached fallback, after which a failure shows the error view
     */
    private boolean fromCache;
    /**
     * Result list
     */
    private List<MyCompetitionResultEntity> resultList;
    /**
     * Empty view container
     */
    private View emptyContainer;
    /**
     * excption view handler
     */
    private KtvEmptyView emptyView;
    /**
     * 进入打擂按钮
     */
    private RoundRectTextView enterMatchButton;

    private TextView starNumText;

    /**
     * Passed as the type argument of every result-list request.
     */
    public final int matchType = 31;

    /**
     * The 95 dp header part only, without status or title bar, and the scroll distance used by
     * updateHeaderAlpha.
     */
    private int headerHeight;
    /**
     * 遮罩层
     */
    private View touchOverlay;
    /**
     * 遮罩显示
     */
    private boolean emptyShown;

    private Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Neither a match record nor a player id was passed, so the page finishes; the setup below
        // still runs on this call.
        if (matchInfo == null && playerId == 0) {
            onMissingArguments();
        }
        initTitle();
        getTitleDelegate().setTitle(getResources().getString(R.string.r0));
        getTitleDelegate().getTitleBar().setBackgroundColor(skinColor);

        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().showRightText();
        getTitleDelegate().setRightText("");
        gradeText = getTitleDelegate().getRightTextView();
        gradeText.setOnClickListener(this);
        // The header is inflated only once, so it outlives a recreated view; the AvatarBinder
        // below is rebuilt each time against it.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ir, null);
        }
        userInfoHelper = new AvatarBinder(this, headerView);
        userInfoHelper.setAvatarSize(NetworkUtils2.dpToPx(mContext, 60));
        userInfoHelper.init();
        initViews(view);

    }

    /**
     * init the views
     *
     * @param view
     */
    private void initViews(View view) {
        bindHeaderViews(headerView);
        bindUserInfo();
        touchOverlay = view.findViewById(R.id.ap9);
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ap8);
        emptyContainer = view.findViewById(R.id.ap_);
        emptyContainer.setOnTouchListener(headerTouchListener);
        // The header fills the space under the overlaid title bar: title bar plus 95 dp, plus the
        // status bar height on KitKat and later. For example, with a 72 px status bar, a 144 px
        // title bar and 95 dp at 3x (285 px), lp.height is 501, while headerHeight stays 285.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.height = (int) (NetworkUtils2.getStatusBarHeight(getActivity()) + NetworkUtils2.getTitleBarHeight(getActivity()) + NetworkUtils2.dpToPx(
                    getActivity(), 95));
            headerHeight = NetworkUtils2.dpToPx(getActivity(), 95);
        } else {
            lp.height = (int) (NetworkUtils2.getTitleBarHeight(getActivity()) + NetworkUtils2.dpToPx(
                    getActivity(), 95));
            headerHeight = NetworkUtils2.dpToPx(getActivity(), 95);
        }
        headerView.setLayoutParams(lp);
        // The list stays hidden until the first result response calls showList.
        listView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
        ListViewUtil.applyDefaultStyle((ListView) listView.getRefreshableView());
        initEmptyView(view);
        enterMatchButton = (RoundRectTextView) view.findViewById(R.id.ap7);
        enterMatchButton.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));
        enterMatchButton.setOnClickListener(this);
    }

    /**
     * init the empty view
     *
     * @param view
     */
    private void initEmptyView(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.apa);
        // Loading is shown until a response switches to empty, error or list state.
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(this);
        updateEmptyMessage();
        emptyView.setErrorMessage("");
        emptyView.getEmptyButton().setText("");
        // From the empty state, this opens MatchMainFragment on its first tab, reusing a recent
        // instance through startFragmentFromRecent.
        emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEventWithValue(mContext, "", "");
                Bundle args = new Bundle();
                args.putInt("ktvSwipeTabCurrentIndex", 0);
                startFragmentFromRecent(MatchMainFragment.class, args, true);
            }
        });
    }

    private void updateEmptyMessage() {
        // This does nothing until a match record with player data is known; matchInfoCallback
        // calls it again after loading.
        if (matchInfo == null || matchInfo.getPlayerBase() == null) {
            return;
        }
        // The message depends on whether the shown player is the logged-in one.
        if (matchInfo.getPlayerBase().getPlayerId() == AccountManager.getPlayerId()) {
            emptyView.setEmptyMessage("你还没打擂过，赶快去打擂吧");
        } else {
            emptyView.setEmptyMessage("对方还没有相关的打擂信息哦");
        }
    }

    /**
     * bind the header view
     *
     * @param header
     */
    private void bindHeaderViews(View header) {
        ratingBar = (KtvRatingBar) header.findViewById(R.id.alm);
        totalMatchText = (TextView) header.findViewById(R.id.ape);
        winRateText = (TextView) header.findViewById(R.id.apf);
        nicknameText = (TextView) header.findViewById(R.id.apc);
        starNumText = (TextView) header.findViewById(R.id.all);
    }

    private void bindUserInfo() {
        if (matchInfo != null) {
            // TripleGridHelper splits the star total: the page count is shown as a number, and the
            // index within the page sets how many stars the rating bar shows.
            starNumText.setText("" + TripleGridHelper.getPageCount(matchInfo.getStarNum()));
            ratingBar.setStarTotalCount(TripleGridHelper.getIndexInPage(matchInfo.getStarNum()));
            winRateText.setText(matchInfo.getWinRate() + "%");
            totalMatchText.setText(mContext.getString(R.string.s7, matchInfo.getTotalNum()));
            nicknameText.setText(matchInfo.getPlayerBase().getNickname());
            userInfoHelper.bind(matchInfo.getPlayerBase(), true);
        }
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        emptyShown = false;
        // A player id of 0 means none was given. Either this id or the parcelable record is
        // needed, and the record takes precedence in requestData.
        playerId = getArguments().getInt("user_player_id", 0);
        matchInfo = (UserMatchInfo) getArguments().getParcelable("user_match_info");
        resultList = new ArrayList<MyCompetitionResultEntity>();
        adapter = new MyCompetitionAdapter(mContext);
        adapter.setFragment(this);
        adapter.setList(resultList);
        skinColor = SkinManager.getInstance().getColorByName("skin_title", R.color.a_6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iq, null);
    }

    /**
     * 刷新界面上的数据
     */
    /** Opened without a match or a player: nothing to list, so the page closes. */
    private void onMissingArguments() {
        finish();
    }

    private void initTitle() {
        initTitleDelegate();
    }

    private void refreshData() {
        requestData(false);
    }

    /**
     * `f` chooses the cache-backed variant and is kept in fromCache so that a failure callback
     * knows the retry is spent. Without a match record, only the user info is fetched here, and
     * its success handler calls back in to take the result-list branch with the current pageIndex.
     */
    private void requestData(boolean f) {
        emptyView.showLoading();
        fromCache = f;
        if (matchInfo == null || matchInfo.getPlayerBase() == null) {
            UserMatchInfoProtocol userMatch = new UserMatchInfoProtocol(mContext);
            if (!f)
                userMatch.loadUserMatchInfo(playerId, matchInfoCallback);
            else
                userMatch.loadUserMatchInfoWithCache(playerId, matchInfoCallback);
        } else {
            CompetitionResultListRequest request = new CompetitionResultListRequest(mContext);
            request.requestCompetitionResultList(matchInfo.getPlayerBase().getPlayerId(), matchType, pageIndex,
                    f,
                    resultCallback);
        }
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // If the account is logged in but not the ktv session, log in before loading anything.
        if (AccountManager.isLoggedIn() && !AccountManager.isKtvLoggedIn()) {
            loginAndLoad();
        } else {
            refreshData();
            requestStatus();
        }
    }

    private void loginAndLoad() {
        emptyView.showLoading();
        AccountManager.login(mContext, new AccountManager.LoginCallback() {

            @Override
            public void success() {
            }

            @Override
            public void fail(String errorMsg) {
                // A failed login leaves the page on the error view.
                showErrorState();
            }
        });
    }

    /**
     * Resets paging to the first page and empties the list, so the next request starts over.
     * hideList also makes the title bar opaque again.
     */
    private void showErrorState() {
        listView.onRefreshComplete();
        pageIndex = 1;
        resultList.clear();
        hideList();
        emptyContainer.setVisibility(View.GONE);
        emptyView.showError();
    }

    @Override
    public void onReload() {
        super.onReload();
        refreshData();
        requestStatus();
    }

    /**
     * Setting emptyShown and making the overlay clickable turns on headerTouchListener, so the
     * avatar can be tapped even with no records.
     */
    private void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.showEmpty();
        updateEmptyButton();
        if (enterMatchButton != null) {
            enterMatchButton.setVisibility(View.GONE);
        }
        emptyShown = true;
        touchOverlay.setClickable(true);
    }

    private void showContentState() {
        emptyContainer.setVisibility(View.GONE);
        hideEmptyButton();
        emptyShown = false;
        touchOverlay.setClickable(false);
    }

    private void updateEmptyButton() {
        // The "go compete" button is offered only when viewing one's own results.
        if (matchInfo.getPlayerBase().getPlayerId() == AccountManager.getPlayerId()) {
            emptyView.getEmptyButton().setVisibility(View.VISIBLE);
        } else {
            emptyView.getEmptyButton().setVisibility(View.GONE);
        }

    }

    private void hideEmptyButton() {
        emptyView.getEmptyButton().setVisibility(View.GONE);
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
        getTitleDelegate().getTitleBar().setBackgroundColor(skinColor);
    }

    @Override
    public AbsListView getScrollableView() {
        return (AbsListView) listView.getRefreshableView();
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        // The bar starts fully transparent over the header; onScroll then sets its alpha.
        getTitleDelegate().getTitleBar().setBackgroundColor(ColorUtil.applyAlpha(skinColor, 0));
    }

    /**
     * The first loop walks from the top, skipping result 6. It clears isFirst on each entry it
     * visits and stops at the first entry that is either from another month than yearMonth, or
     * from the current month while isCurrentMonthFirst is set, marking that entry. The second loop
     * adjusts each starNum: results 5 and 1 add 1 when gainStarNum is 1 and add 2 otherwise, and
     * result 2 subtracts 1. For example, starNum 3 with result 1 and gainStarNum 2 becomes 5.
     */
    private void updateResultFlags() {
        if (CollectionUtils.isEmpty(resultList)) {
            return;
        }
        for (int i = 0; i < resultList.size(); i++) {
            MyCompetitionResultEntity entity = resultList.get(i);
            entity.isFirst = false;
            if (entity.getResult() == 6) {
                continue;
            }
            if (entity.getYearMonth().equals(yearMonth)
                    && isCurrentMonthFirst) {
                entity.isFirst = true;
                break;
            } else if (!entity.getYearMonth().equals(yearMonth)) {
                entity.isFirst = true;
                break;
            }
        }
        for (int i = 0; i < resultList.size(); i++) {
            MyCompetitionResultEntity entity = resultList.get(i);
            if (entity.getResult() == 5 || entity.getResult() == 1) {
                if (entity.getGainStarNum() == 1) {
                    entity.setStarNum(entity.getStarNum() + 1);
                } else {
                    entity.setStarNum(entity.getStarNum() + 2);
                }
            } else if (entity.getResult() == 2) {
                entity.setStarNum(entity.getStarNum() - 1);
            }
        }
    }

    private AvatarBinder userInfoHelper;

    UserMatchInfoProtocol.UserMatchInfoListener matchInfoCallback = new UserMatchInfoProtocol.UserMatchInfoListener() {
        @Override
        public void onSuccess(UserMatchInfo userMatchInfoEntity) {
            // Once the record is stored, refreshData takes the result-list branch of requestData.
            matchInfo = userMatchInfoEntity;
            bindUserInfo();
            updateEmptyMessage();
            refreshData();
        }

        @Override
        public void onFail(int code, String message, ProtocolError error) {
            // The first non-network failure retries once from cache; a network error or a failed
            // cache attempt shows the error view.
            if (error != ProtocolError.NETWORK_ERROR && !fromCache) {
                requestData(true);
            } else {
                showErrorState();
            }

        }
    };

    CompetitionResultListRequest.CompetitionResultListCallback resultCallback = new CompetitionResultListRequest.CompetitionResultListCallback() {
        @Override
        public void onSuccess(JsonCompetitionResultList response) {
            emptyView.hideAllView();
            // Judge mode is on only when the logged-in player views their own results.
            adapter.setJudgeMode(matchInfo.getPlayerBase().getPlayerId() == AccountManager.getPlayerId());
            adapter.setMatchId(response.getCurrentTime());
            listView.onRefreshComplete();
            List<MyCompetitionResultEntity> competitionResultList = response
                    .getCompetitionResultList();
            currentTime = response.getCurrentTime();
            // This uses only currentTime, so it can run before yearMonth is set; yearMonth is the
            // six-digit year-month string that entries are compared with.
            checkIsCurrentMonth();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
            yearMonth = format.format(new Date(currentTime));
            if (CollectionUtils.isEmpty(competitionResultList)) {

                // An empty first page means the player has no records, while an empty later page
                // only ends loading more.
                if (pageIndex == 1) {
                    resultList.clear();
                    // 没有比赛记录
                    showEmptyState();
                } else {
                    listView.setLoadMoreEnable(false);
                }
            } else {
                // New records are appended to the shared list the adapter already holds, then
                // load-more is turned off.
                resultList.addAll(competitionResultList);
                listView.loadFinish(true);
                listView.setLoadMoreEnable(false);
                showContentState();
            }
            updateResultFlags();
            showList();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int code, String message, ProtocolError error) {
            // Only a first-page failure gets the cache retry; a later page goes straight to the
            // error state, which also resets to page 1.
            if (pageIndex == 1) {
                if (error != ProtocolError.NETWORK_ERROR && !fromCache) {
                    requestData(true);
                } else {
                    showErrorState();
                }
            } else {
                showErrorState();
            }

        }
    };

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.updateSkin();
        }
    }

    /**
     * Calendar keeps the time of day when the day is moved to the month's last day, so the times
     * are equal only when currentTime already falls on that last day. The flag is then set if that
     * day matches the configured result time; this method never clears it.
     */
    private void checkIsCurrentMonth() {
        Date date = new Date(currentTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        if (currentTime == cal.getTime().getTime()) {
            String resultTime = MatchTimeConfigs.getResultTime();
            String currentString = TimeFormat.format(date, "");
            Date resultDate = TimeFormat.parse(resultTime, "");
            Date currentDate = TimeFormat.parse(currentString, "");
            if (currentDate != null && resultDate != null) {
                if (TimeFormat.isSameDay(resultDate.getTime(), currentDate.getTime())) {
                    isCurrentMonthFirst = true;
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no network, this only shows a toast and hides the footer spinner, with no request
        // sent.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "似乎没有网络哦");
            listView.hiddenFootLoading();
        } else {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        // The grade text opens the configured honor-grade page. The enter button opens
        // MatchMainFragment on tab 0. Any other click, such as the error view's retry, hides the
        // empty container and reloads, logging in first when needed.
        if (v == gradeText) {
            KtvStatistics.onEvent(mContext, "ktv_pk_click_mypkhonor_grade");
            openWebPage(ConfigKeyHelper.getConfigString(AuditionConfigKeys.PK_HONOR_GRADE_URL));
        } else if (v.getId() == R.id.ap7) {
            KtvStatistics.onEvent(mContext, "");
            Bundle args = new Bundle();
            args.putInt("ktvSwipeTabCurrentIndex", 0);
            startFragment(MatchMainFragment.class, args);
        } else {
            emptyContainer.setVisibility(View.GONE);
            if (AccountManager.isLoggedIn() && !AccountManager.isKtvLoggedIn()) {
                loginAndLoad();
            } else {
                refreshData();
            }
        }

    }

    private void openWebPage(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", link);
        bundle.putBoolean("felxo_fragment_has_playing_bar", false);
        UrlOpener.open(link, bundle);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the header row is on screen its top drives the fade; once it has scrolled off,
        // -headerHeight forces full opacity.
        if (firstVisibleItem == 0) {
            updateHeaderAlpha(headerView.getTop());
        } else {
            updateHeaderAlpha(-headerHeight);
        }
    }

    /**
     * Active only while emptyShown is set, and then it consumes every event. A tap counts only if
     * it goes down inside the avatar box and no later move leaves it; lifting the finger then
     * opens that player's zone.
     */
    private View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        private boolean touchInside;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handleEvent = true;
            if (!emptyShown) {
                return false;
            }
            // 得到行为
            int event_action = event.getAction();
            if (event_action == MotionEvent.ACTION_DOWN) {// 按下
                // A new gesture resets the flag before testing the press position.
                touchInside = false;
                touchInside = isInTouchArea(event);
            } else if (event_action == MotionEvent.ACTION_MOVE) {
                if (touchInside) {
                    touchInside = isInTouchArea(event);
                }
            } else if (event_action == MotionEvent.ACTION_UP) {
                if (touchInside) {
                    trackPlayer(matchInfo.getPlayerBase().getPlayerId());
                }
            }
            return handleEvent;
        }

        private boolean isInTouchArea(MotionEvent event) {
            boolean isInside;
            float x = event.getX();
            float y = event.getY();
            // Hit box from 18 to 78 dp horizontally and 17.5 to 77.5 dp vertically, a 60 dp
            // square, the same size given to the avatar.
            isInside = NetworkUtils2.dpToPx(mContext, 17.5f) < y && y < NetworkUtils2.dpToPx(mContext, 77.5f)
                    && NetworkUtils2.dpToPx(mContext, 18f) < x && x < NetworkUtils2.dpToPx(mContext, 78f);
            return isInside;
        }
    };

    private void trackPlayer(int targetPlayerId) {
        ZoneNavigator.openZone(targetPlayerId);
    }


    public void updateHeaderAlpha(int top) {
        // Alpha is |top| / headerHeight capped at 1. With headerHeight 285 px and top -142, alpha
        // is about 0.5; with top -285 or lower, it is 1.
        float alpha = Math.abs(top * 1f / headerHeight);
        alpha = alpha > 1f ? 1f : alpha;
        getTitleDelegate().getTitleBar().setBackgroundColor(ColorUtil.applyAlpha(skinColor, alpha));
    }

    /**
     * Runs beside the data load on first start and on reload, with a fresh helper each time.
     */
    private void requestStatus() {
        MyRecordDialogHelper helper = new MyRecordDialogHelper(mContext);
        helper.checkMyRecord();
    }
}
