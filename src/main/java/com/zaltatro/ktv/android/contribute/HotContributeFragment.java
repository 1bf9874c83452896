/*
 * Shows a paged grid of recommended contribution works with pull-down refresh and pull-up
 * load-more. It is built on a KtvPTRGridListView, a HotContributeAdapter, and a HotOpusListHelper
 * that renders results and failures into the grid and the KtvEmptyView. Views are built and
 * listeners bound in onViewCreated, and the first request is sent from onFragmentFirstStart. Every
 * load goes through loadData, which sends lastOpusId as the paging cursor and allows only one
 * request at a time through the loading flag. The pull-down and error-retry handlers reset
 * lastOpusId to 0 to ask for the first page, and each non-empty response moves the cursor to the
 * ads opus id of its last item.
 */
package com.zaltatro.ktv.android.contribute;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.util.KtvJumpUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.contribute.adapter.HotContributeAdapter;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contribute.ContributeRecommendOpusProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 热门推荐T台
 */
@ModuleVersion(id = 141748274)
public class HotContributeFragment extends KtvBaseTitleFragment {
    
    private KtvPTRGridListView contributeGrid;
    private KtvEmptyView emptyView;
    private HotContributeAdapter adapter;
    /**
     * True from sending a request until its callback runs; loadData returns at once while it is
     * set.
     */
    private boolean loading;
    private ContributeRecommendOpusProtocol opusRequest;
    /**
     * Paging cursor sent with each request. 0 asks for the first page; otherwise it holds the ads
     * opus id of the last item received.
     */
    private long lastOpusId;
    private HotOpusListHelper listHelper;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_v310_hot_contribute_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }
    
    private void initViews(View view) {
        initTitleDelegate();
        String title = getString(R.string.ktv_v301_hot_contribute);
        getTitleDelegate().setTitle(title);
        
        contributeGrid = (KtvPTRGridListView) view.findViewById(R.id.ktv_contribute_grid);
        contributeGrid.setLoadMoreEnable(true);
        contributeGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        contributeGrid.setScrollingWhileRefreshingEnabled(true);
        
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        
        adapter = new HotContributeAdapter(mContext);
        
        contributeGrid.setLoadMoreEnable(true);
        contributeGrid.setAdapterByDisPlayMode(adapter, 1);
        
        // Page size 21 matches the count requested in loadData.
        listHelper = new HotOpusListHelper(mContext, emptyView, adapter, contributeGrid, 21);
        listHelper.setEmptyText(getString(R.string.contribute_hot_message_empty));
    }
    
    @Override
    public AbsListView getListView() {
        // Once initViews has run, returns the grid's inner refreshable view, so callers get the
        // scrolling view rather than the pull-to-refresh wrapper. Before that it falls back to the
        // base fragment's list view.
        return contributeGrid != null ? (AbsListView) this.contributeGrid.getRefreshableView() : super.getListView();
    }
    
    private void bindListeners() {
        contributeGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Reset before loading so the request asks for the first page and its response
                // replaces the list.
                lastOpusId = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Keeps the current cursor, so the request fetches the page after the last item
                // shown.
                loadData();
            }
            
        });
        
        // The grid goes in the second argument and the first is left null.
        ListScrollHelper.attach(null, contributeGrid, mContext);
        
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty view shows its loading state before the retry restarts from the first
                // page.
                emptyView.showLoading();
                lastOpusId = 0;
                loadData();
            }
            
        });
        
        ((KtvGridListView) (Object) this.contributeGrid.getRefreshableView())
                .setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {

            public void onItemClick(View view, int position) {
                ContributeRecommendOpus item = adapter.getItemT(position);
                // Items without base info are ignored. Otherwise the whole adapter list is queued
                // for playback from the tapped position, a click event is logged, and the app
                // jumps to that opus.
                if (item != null && item.getOpusBaseInfo() != null) {
                    OpusPlayUtil.playOpusList(mContext, adapter.getItems(), position);
                    KtvStatistics.onEvent(mContext, "ktv_my_contribute_hot_click", "2");
                    KtvJumpUtil.jumpToOpus(item.getOpusBaseInfo());
                }
            }
        });
        
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        emptyView.showLoading();
        loadData();
    }
    
    /**
     * Skipped while a request is running. A pull-down during a later-page request makes that
     * response be dropped and the first page be requested instead.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        if (opusRequest == null) {
            opusRequest = new ContributeRecommendOpusProtocol(mContext);
        }
        loading = true;
        int userId = KtvUserState.getUserId();
        // Captured so the callback can compare the cursor it was sent with against the current
        // one. For example, a load-more sent with 500 that returns after a pull-down set
        // lastOpusId to 0 is discarded, and the first page is fetched instead.
        final long requestOpusId = lastOpusId;
        opusRequest.request(userId, requestOpusId, 21, 3, new ContributeRecommendOpusProtocol.Callback() {

            @Override
            public void onSuccess(ContributeRecommendOpusList result) {
                // Cleared first so the nested loadData call and any later pull are not skipped.
                loading = false;
                if (requestOpusId != 0 && lastOpusId == 0) {
                    // The cursor was reset while a later page was loading; fetch the first page.
                    loadData();
                    return;
                }
                // Decided from the cursor this request was sent with, so a first-page
                // response replaces the list.
                boolean refresh = requestOpusId == 0;
                if (result == null || CollectionUtils.isEmpty(result.getOpusList())) {
                    // An empty first page, or an empty response on an empty list, shows the empty
                    // view; a later empty page only ends load-more, keeping what is shown.
                    if (refresh || adapter.isEmpty()) {
                        listHelper.showData(null, true);
                    } else {
                        contributeGrid.loadFinish(true);
                    }
                } else {
                    // Non-empty pages go to the helper, with refresh telling it whether this is
                    // the first page; then the cursor advances past them.
                    listHelper.showData(result.getOpusList(), refresh);
                    updateLastOpusId(result);
                }
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError protoErr) {
                // Cleared so a retry can be sent. lastOpusId is left as it was, so the next
                // pull-up asks for the same page again.
                loading = false;
                listHelper.showLoadFail(message, errorCode);    
            }
            
        });
    }
    
    private void updateLastOpusId(ContributeRecommendOpusList result) {
        // Called only with a non-empty list. The cursor becomes the ads opus id of the last item,
        // e.g. index 20 of a 21-item page, and stays unchanged if that item is null.
        List<ContributeRecommendOpus> opusList = result.getOpusList();
        int length = opusList.size();
        int lastElement = length - 1;
        if (lastElement < opusList.size()) {
            ContributeRecommendOpus adOpus = opusList.get(lastElement);
            if (adOpus != null) {
                lastOpusId = adOpus.getAdsOpusId();
            }
        }
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    public boolean hasKtvMiniBar() {
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Flags the grid that the configuration changed and notifies the adapter so every row is
        // rebound under the new configuration.
        if (getListView() != null && (Object) getListView() instanceof KtvGridListView) {
            ((KtvGridListView) (Object) getListView()).setConfigChange(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class HotOpusListHelper extends PullToRefreshListViewShowHelper<ContributeRecommendOpus> {

        public HotOpusListHelper(Context context, KtvEmptyView emptyView,
                KtvBaseAdapter adapter, KtvPTRGridListView pullToRefreshGridView, int pageSize) {
            super(context, emptyView, adapter, (PullToRefreshAdapterViewBase) pullToRefreshGridView, pageSize, false);
        }
        
        @Override
        protected void showRefreshDataList(List<ContributeRecommendOpus> dataList) {
            super.showRefreshDataList(dataList);
        }
        
    }
}
