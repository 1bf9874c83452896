/*
 * Shows a paged ranking list for one city and stage type, with a header row for the current user's
 * own rank. Arguments, or a later bundle through onNewBundle, set the stage type, the city and a
 * player to scroll to, and the title is built from the city name plus a stage-specific string.
 * requestRankData is first called from onFragmentFirstStart and uses the deferred protocol call
 * while firstLoad is true. After that first successful response, refreshOnFirstLoad calls
 * onRefreshing once. pageIndex, loading and firstLoad are shared between the protocol callbacks
 * and RefreshListener: loading blocks overlapping pull requests, and pageIndex picks the page each
 * request asks for.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.WealthStageRankingProtocol;
import com.zaltatro.ktv.android.recommend.adapter.WealthRankAdapter;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.ArrayList;

/**
 * 同城财富主播排名
 *
 */
public class LBSWealthStageRankFragment extends KtvSwipeBaseFragment {

    private KtvPullToRefreshListView refreshList;
    private WealthRankAdapter rankAdapter;
    private EmptyLayout emptyLayout;
    private View headerView;
    /**
     * Chooses the title suffix in updateTitle and is sent with every request. Values 1 to 3 have
     * title strings.
     */
    private int stageType = 1;
    private LayoutInflater inflater;
    /**
     * One-based page for the next request. It is reset to 1 on a pull-down and advanced only after
     * a successful response with a non-null list.
     */
    private int pageIndex = 1;
    /**
     * Used as the request size, as the threshold for a last page, and to work out the next page
     * after a failure.
     */
    private int pageSize = 20;
    private int cityCode = 110100;
    //当前页城市
    private String cityName = "";

    /**
     * When non-zero and the city name is non-empty, the first page scrolls to this player. It is
     * cleared after any first page is shown.
     */
    private int targetPlayerId;

    /**
     * True from the start of a request until either callback runs. Pull gestures are ignored while
     * it is set.
     */
    private boolean loading = false;

    /**
     * Chooses the deferred load, lets the first failure retry once, and lets refreshOnFirstLoad
     * run once. It becomes false after the first response, whether that response succeeded or
     * failed.
     */
    private boolean firstLoad = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflater is kept for addHeaderView, which runs during onViewCreated through
        // initViews.
        return inflater.inflate(R.layout.g5, null);
    }

    @Override
    public AbsListView getScrollableView() {
        // Valid only after initViews has assigned refreshList.
        return (AbsListView) refreshList.getRefreshableView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist before the arguments are read, because updateTitle and the later
        // callbacks use them.
        initViews(view);
        Bundle args = getArguments();
        if (args != null) {
            stageType = args.getInt("TAG_STAGE_TYPE",1);
            cityName = args.getString("TAG_CITY_NAME");
            cityCode = args.getInt("TAG_CITY_CODE",cityCode);
            targetPlayerId = args.getInt("TAG_PLAYER_ID",0);
            // A missing name becomes "" because string concatenation in updateTitle would
            // otherwise start the title with "null".
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }
            updateTitle();
        }

        if (com.zaltatro.ktv.android.common.prompt.PromptHelper.isEnabled()
                && !com.zaltatro.ktv.android.common.prompt.PromptHelper.isShown()) {
            com.zaltatro.ktv.android.common.prompt.PromptHelper.show(activity);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first request runs here instead of in onViewCreated.
        requestRankData();
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (bundle != null) {
            // A new bundle replaces the stage, city and target and rebuilds the title, but this
            // method does not request the list again.
            stageType = bundle.getInt("TAG_STAGE_TYPE",1);
            cityName = bundle.getString("TAG_CITY_NAME");
            cityCode = bundle.getInt("TAG_CITY_CODE",cityCode);
            targetPlayerId = bundle.getInt("TAG_PLAYER_ID",0);
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }
            updateTitle();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public boolean hasMenu() {
        return false;
    }
    // 初始化view
    private void initViews(View view) {
        refreshList = (KtvPullToRefreshListView) view.findViewById(R.id.a_w);
        // 出现加载更多
        refreshList.setLoadMoreEnable(true);
        rankAdapter = new WealthRankAdapter(this);
        // The header must exist before the first page arrives, because showMyRank looks up its
        // children.
        addHeaderView();
        refreshList.setAdapter(rankAdapter);
        ListViewUtil.setupListView((ListView) refreshList.getRefreshableView());
        emptyLayout = new EmptyLayout(activity, (AdapterView<?>) refreshList.getRefreshableView());
        // The loading state stays until a response shows the list, the empty view or the error.
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("还没有排名数据");
       bindListeners();
    }

    private void bindListeners() {
        // 空布局重试
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                requestRankData();
            }
        });
        // 条目点击事件
        rankAdapter.setListener(new WealthRankAdapter.RankItemClickListener() {

            @Override
            public void onUserClick(int playerId) {
                openUserProfile(playerId);
            }
        });
        // 刷新事件
        refreshList.setOnRefreshListener(new RefreshListener(stageType));
    }


    /**
     * 动态设置标题栏
     */
    protected void updateTitle() {
        initDelegates();
        getTitleDelegate().resetTitle();
        String title = cityName;
        // For example, stageType 2 with cityName "" gives only the R.string.o5 text, and a stage
        // outside 1 to 3 gives just the city name.
        switch (stageType) {
            case 1:
                title += getString(R.string.o3);
                break;
            case 2:
                title += getString(R.string.o5);
                break;
            case 3:
                title += getString(R.string.o4);
                break;

            default:
                break;
        }
        getTitleDelegate().setTitle(title);
    }

    /**在第一次进入刷新列表操作*/
    private void refreshOnFirstLoad() {
        // Runs only once: pageIndex returns to 1 and firstLoad is cleared before onRefreshing is
        // called.
        if (firstLoad) {
            pageIndex = 1;
            firstLoad = false;
            refreshList.onRefreshing();
        }
    }

    // 请求排名数据
    private void requestRankData() {
        loading = true;
        WealthStageRankingProtocol protocol = new WealthStageRankingProtocol(getActivity());
        WealthStageRankingProtocol.WealthStageRankingCallback requestCallback = new WealthStageRankingProtocol.WealthStageRankingCallback() {
            @Override
            public void onError(int code, String msg, ProtocolError error) {
                refreshList.onRefreshComplete();
                loading = false;
                // The first failure retries at once from page 1. Because firstLoad is already
                // false, the retry uses the non-deferred call, and a second failure takes the else
                // branch.
                if (firstLoad) {
                    pageIndex = 1;
                    firstLoad = false;
                    requestRankData();
                } else {
                    // With nothing listed, the error view is shown, and tapping it calls
                    // requestRankData again.
                    if (rankAdapter != null && rankAdapter.isEmpty()) {
                        emptyLayout.setErrorMessage(msg);
                        emptyLayout.showError();
                    } else {
                        // On a failure with data already listed, a page-1 request sets the index
                        // to the page after the rows already listed, so the next pull-up continues.
                        if (pageIndex == 1) {
                            // For example, 45 listed rows with pageSize 20 give 45 / 20 + 1 = 3.
                            pageIndex = rankAdapter.getCount() / pageSize + 1;
                        }
                        ToastUtils.show(activity, msg);
                        refreshList.hiddenFootLoading();
                    }
                }
            }

            @Override
            public void onSuccess(WealthStageRankingData weekInfoList) {
                ArrayList<UserRankingInfo> list = weekInfoList.getPlayerWealthList();
                if (list == null && pageIndex == 1) {
                    emptyLayout.showEmpty();
                } else if (list != null) {
                    int targetIndex = -1;
                    // Page 1 replaces the adapter content, refreshes the own-rank header and looks
                    // for the target player. Later pages are appended.
                    if (pageIndex == 1) {
                        showMyRank(weekInfoList.getMyWealth());
                        if (!TextUtils.isEmpty(cityName) && targetPlayerId != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getPlayerId() == targetPlayerId) {
                                    targetIndex = i;
                                    break;
                                }
                            }
                        }
                        // Shifted by one, so a player found at index 4 gives selection 5, and a
                        // player not found (-1) gives 0.
                        targetIndex = targetIndex + 1;
                        targetPlayerId = 0;
                        rankAdapter.setList(list); // 加载第一页
                        refreshList.setSelection(targetIndex);
                    } else {
                        rankAdapter.addRankings(list); // 加载更多
                    }
                    // A page shorter than pageSize is treated as the last one. A full page of
                    // exactly 20 rows leaves loading more enabled.
                    refreshList.loadFinish(list.size() != pageSize);
                    pageIndex++;
                } else {
                    refreshList.loadFinish(true);
                }
                refreshList.onRefreshComplete();
                loading = false;
                refreshOnFirstLoad();
            }
        };
        // The deferred call is used only while firstLoad is true. The retry from onError and every
        // later request use the direct call.
        if (firstLoad) {
            protocol.loadWealthStageRankingDeferred(cityCode, stageType, pageIndex, pageSize, requestCallback);
        } else {
            protocol.loadWealthStageRanking(cityCode, stageType, pageIndex, pageSize, requestCallback);
        }

    }

    // 添加listview的headerview
    private void addHeaderView() {
        // Inflated without a parent and added as a list header in the next step.
        headerView = inflater.inflate(R.layout.bi, null);
        refreshList.addHeaderView(headerView);
    }

    // 显示我的排名
    private void showMyRank(final UserRankingInfo rankingInfo) {
        // The R.id.hn container is hidden whenever the response carries no own rank.
        View headerView1 = headerView.findViewById(R.id.hn);
        if(rankingInfo != null){
            headerView1.setVisibility(View.VISIBLE);
            TextView name = (TextView) headerView.findViewById(R.id.l5);
            ImageView headIcon = (ImageView) headerView.findViewById(R.id.l6);
            TextView walth = (TextView) headerView.findViewById(R.id.l9);
            TextView rankNum = (TextView) headerView.findViewById(R.id.l3);
            TextView rankVip = (TextView) headerView.findViewById(R.id.l4);
            ImageView rankIndex = (ImageView) headerView.findViewById(R.id.l_);
            name.setText(rankingInfo.getNickname());
            walth.setText(rankingInfo.getTotalKB() + "唱币");
            int rank = rankingInfo.getRank();
            // Ranks 1 to 100 show a change icon and either a badge or a number. Zero, negative or
            // greater ranks show the fixed "100名\n以外" text with no icon.
            if (rank > 0 && rank <= 100) {
                rankIndex.setVisibility(View.VISIBLE);
                int rankChange = rankingInfo.getRankChange();
                // rankChange 0, rankChange -1 and every other value each select their own
                // drawable.
                if (rankChange == 0) {
                    rankIndex.setImageResource(R.drawable.a81);
                } else if (rankChange == -1) {
                    rankIndex.setImageResource(R.drawable.a7x);
                } else {
                    rankIndex.setImageResource(R.drawable.a80);
                }
                // Ranks 1 to 3 hide the number and show rankVip with a per-rank drawable. Rank 57,
                // for example, shows "57名".
                switch (rank) {
                    case 1:
                        rankNum.setVisibility(View.INVISIBLE);
                        rankVip.setVisibility(View.VISIBLE);
                        rankVip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hi, 0, 0, 0);
                        break;
                    case 2:
                        rankNum.setVisibility(View.INVISIBLE);
                        rankVip.setVisibility(View.VISIBLE);
                        rankVip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hk, 0, 0, 0);
                        break;
                    case 3:
                        rankNum.setVisibility(View.INVISIBLE);
                        rankVip.setVisibility(View.VISIBLE);
                        rankVip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
                        break;
                    default:
                        rankNum.setText(rank + "名");
                        rankNum.setVisibility(View.VISIBLE);
                        rankVip.setVisibility(View.GONE);
                        break;
                }
            } else {
                rankNum.setText("100名\n以外");
                rankNum.setVisibility(View.VISIBLE);
                rankIndex.setVisibility(View.GONE);
                rankVip.setVisibility(View.GONE);
            }


            AvatarBinder binder = new AvatarBinder(this, headerView);
            // A 41 dp avatar size converted to pixels for this screen.
            int defaultSize = NetworkUtils2.dip2px(activity, 41.0F);
            binder.setAvatarSize(defaultSize);
            PlayerBase player = new PlayerBase();
            player.setPlayerId(rankingInfo.getPlayerId());
            player.setHeadImg(rankingInfo.getHeadimg());
            player.setHonorAuthInfolist(rankingInfo.getHonorAuthInfolist());
            binder.bind(player, true);
            // Tapping anywhere on the header opens the user's own profile. The listener is set
            // again on every page-1 load.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(rankingInfo.getPlayerId());
                }
            });
        } else {
            headerView1.setVisibility(View.GONE);
        }
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        private RefreshListener(int stageType) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // 正在加载时不重复请求
            if (!loading) {
                // Pull-down always restarts from page 1, so the success path replaces the list
                // instead of appending to it.
                pageIndex = 1;
                requestRankData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!loading) {
                // Pull-up asks for pageIndex as left by the last success, or as set by the failure
                // path.
                requestRankData();
            }
        }

    }

    private void openUserProfile(int playerId) {
        ZoneNavigator.openZone(playerId);
    }

}
