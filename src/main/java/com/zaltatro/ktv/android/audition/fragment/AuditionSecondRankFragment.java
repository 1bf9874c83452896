/*
 * Shows a paged ranking of the organizations in one group, with groupId and groupName taken from
 * the arguments, fetched 50 rows per page through OrganizationRankListProtocol. The first load
 * happens when the tab first becomes visible. After that, a pull-down reloads page 1 and a pull-up
 * appends the next page. pageIndex holds the page being requested and loadedPageIndex the last
 * page that loaded, so a failed request can roll back. Tapping a row opens
 * AuditionSecondOrganizationFragment with the rank parcelled under "organizationRank", the key
 * that fragment reads.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.OrganizationRank;
import com.zaltatro.dto.sing.audition.OrganizationRankList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.OrganizationRankAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.audition.OrganizationRankListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class AuditionSecondRankFragment extends KtvSwipeBaseFragment {

    /** True while the tab is hidden from the user. */
    private boolean isInvisible;

    private KtvPullToRefreshListView listView;
    private OrganizationRankAdapter adapter;
    private KtvEmptyView emptyView;
    private TextView tipView;
    private Button emptyButton;
    /**
     * Rows per page. A page that returns fewer rows than this is treated as the last one.
     */
    private final int pageSize = 50;
    /**
     * 1-based page to request next. It is reset to 1 on pull-down, advanced on pull-up and rolled
     * back by onLoadFail.
     */
    private int pageIndex = 1;
    /**
     * Last page that loaded successfully, used to restore pageIndex after a failure.
     */
    private int loadedPageIndex = 1;
    /**
     * Set when a request starts and cleared in both callbacks; a pull-up does nothing while it is
     * set.
     */
    private boolean isLoading = false;
    /**
     * True until the first visible load is sent. setFirstLoad can set it back to true so that the
     * next visibility change loads again.
     */
    private boolean firstLoad = true;
    private int groupId;
    private String groupName;

    /**
     * The header is inflated without a parent and carries tipView, which stays hidden until page 1
     * arrives with rows. The empty view starts in the loading state, with its button hidden.
     */
    private void initViews(View view) {
        view.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND));
        View headerView = LayoutInflater.from(context).inflate(R.layout.a6, null);
        tipView = (TextView) headerView.findViewById(R.id.e6);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.h5);
        listView.setLoadMoreEnable(false);
        adapter = new OrganizationRankAdapter(context);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.setErrorMessage(context.getResources().getString(R.string.zl));
        emptyView.showLoading();
        emptyButton = emptyView.getEmptyButton();
        emptyButton.setText(R.string.aw);
        emptyButton.setVisibility(View.GONE);
    }

    private void initListeners() {
        // Opens SearchSongFragment with search_song_type set to 5.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("search_song_type", 5);
                FragmentLauncher.startFragment(SearchSongFragment.class, bundle);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the header view
                OrganizationRank rank = adapter.getItemT(position - 1);
                if (rank != null) {
                    // The group name is copied into the rank before it is parcelled, so the
                    // organization page's header can show it in parentheses.
                    rank.setGroupName(groupName);
                    KtvStatistics.onEvent(context, "ktv_schoolpk_situation_school");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("organizationRank", rank);
                    startFragment(AuditionSecondOrganizationFragment.class, bundle);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, "似乎没有网络哦");
                    return;
                }
                emptyView.showLoading();
                loadData();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, "似乎没有网络哦");
                    listView.onRefreshComplete();
                    return;
                }
                // Back to page 1, so a successful response replaces the list instead of appending
                // to it.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, "似乎没有网络哦");
                    // Hides the footer spinner started by the pull-up.
                    listView.hiddenFootLoading();
                    return;
                }
                // The page number only advances when no request is in flight, so duplicate pulls
                // cannot skip a page. A failed load restores the last loaded page, so the next pull
                // asks for the failed page again.
                if (!isLoading) {
                    pageIndex++;
                    loadData();
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Only scrolls when the list has child views.
        if (listView != null && listView.getChildCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onVisibleChanged(boolean in) {
        isInvisible = !in;
        // Loads only on the first time the tab becomes visible with context and listView ready.
        // firstLoad is cleared as soon as the request is sent, so later visibility changes do not
        // reload.
        if (in && context != null && listView != null && firstLoad) {
            loadData();
            firstLoad = false;
        }
    }

    private void loadData() {
        // Cleared in both callbacks. A successful response with a null body is handled as a
        // failure.
        isLoading = true;
        // Requests the current pageIndex with the fixed pageSize for this groupId and the activity
        // id stored in AuditionPreference.
        new OrganizationRankListProtocol(context).loadOrganizationRankList(groupId, AuditionPreference.getInstance().getActivityId(), pageSize, pageIndex, new OrganizationRankListProtocol.OrganizationRankListCallback() {
            @Override
            public void onSuccess(OrganizationRankList organizationRankList) {
                isLoading = false;
                if (organizationRankList != null) {
                    onLoadSuccess(organizationRankList);
                } else {
                    onLoadFail(context.getString(R.string.zk));
                }

            }

            @Override
            public void onFail(int errCode, String errorMessage, ProtocolError protocolError) {
                isLoading = false;
                onLoadFail(errorMessage);
            }
        });
    }

    private void onLoadFail(String errorMessage) {
        // Rolls back the page number. For example, with pages 1 to 3 loaded, a failed request for
        // page 4 sets pageIndex back to 3, so the next pull-up asks for page 4 again. With an
        // empty adapter it goes back to 1.
        pageIndex = adapter.isEmpty() ? 1 : loadedPageIndex;
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        // An empty list gets the full error view with the tip hidden. A list that already has rows
        // keeps them and only shows a toast.
        if (adapter == null || adapter.isEmpty()) {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            showErrorView();
        } else {
            showErrorToast(errorMessage);
        }
        // Pull-to-refresh stays disabled after a failure until a later successful non-empty page
        // sets PULL_FROM_START again.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * For a non-empty page, page 1 replaces the adapter's list and shows the tip, and later pages
     * append. For an empty page, loading is marked finished, and only page 1 clears the list and
     * shows the empty state; an empty later page keeps the existing rows and leaves
     * loadedPageIndex unchanged.
     */
    private void onLoadSuccess(OrganizationRankList organizationRankList) {
        listView.onRefreshComplete();
        List<OrganizationRank> organizationRankList1 = organizationRankList.getOrganizationRank();
        if (CollectionUtils.isNotEmpty(organizationRankList1)) {
            if (pageIndex == 1) {
                String displayMsg = context.getString(R.string.w);
                ActivityConfigInfo info = AuditionPreference.getInstance().getConfigInfo();
                // A non-empty group rank tip from the stored config replaces the default string.
                if (info != null && !TextUtils.isEmpty(info.getGroupRankTip())) {
                    displayMsg = info.getGroupRankTip();
                }
                tipView.setText(displayMsg);
                tipView.setVisibility(View.VISIBLE);
                adapter.setList(organizationRankList1);
            } else {
                adapter.addData(organizationRankList1);
            }
            loadedPageIndex = pageIndex;
            // Marks the list finished when the page is short. For example, 37 rows against a page
            // size of 50 means no further page is requested.
            listView.loadFinish(organizationRankList1.size() < pageSize);
            emptyView.hideAllView();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.loadFinish(true);
            if (pageIndex == 1) {
                adapter.setList(organizationRankList1);
                emptyView.setEmptyMessage(context.getString(R.string.ax));
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                emptyView.showEmpty();
            }
        }
    }


    /**
     * When the device has no network connection, a fixed offline message replaces the server's
     * message.
     */
    private void showErrorToast(String errorMessage) {
        String msg = errorMessage;
        if (!NetworkUtils.isNetworkConnected(context)) {
            msg = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showShortToast(context, msg);
    }

    /**
     * Uses the generic load-failure string, or the fixed offline message when there is no
     * connection.
     */
    private void showErrorView() {
        String msg = context.getString(R.string.zk);
        if (!NetworkUtils.isNetworkConnected(context)) {
            msg = "似乎没有网络哦，请刷新重试！";
        }
        emptyView.setErrorMessage(msg);
        emptyView.showError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // groupId defaults to 0 and groupName to null when they are absent.
            groupId = bundle.getInt("groupId", 0);
            groupName = bundle.getString("groupName");
        }
        // initViews has to run first, because initListeners attaches listeners to the views it
        // creates.
        initViews(view);
        initListeners();
    }

    /**
     * Lets the hosting code decide whether the next visibility change triggers a load.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

}
