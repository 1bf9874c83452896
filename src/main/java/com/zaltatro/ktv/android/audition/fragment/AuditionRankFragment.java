/*
 * Shows one group's organizations as a paged pull-to-refresh list loaded through
 * OrganizationListProtocol. onViewCreated reads the group and activity arguments, then builds the
 * views and listeners. The first request starts when the tab first becomes visible. Pull-down
 * reloads page 1, pull-up asks for the next page, and the error view retries. Every reply is
 * checked against requestSerial, so only the newest one is applied. Success fills or extends the
 * adapter; failure rolls pageIndex back and shows a toast or the error view. Tapping a row opens
 * AuditionOrganizationFragment with the group name attached to the organization.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.audition.OrganizationList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.OrganizationAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.audition.OrganizationListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class AuditionRankFragment extends KtvSwipeBaseFragment {

    private KtvPullToRefreshListView listView;
    private OrganizationAdapter adapter;
    private KtvEmptyView emptyView;

    /**
     * A page counts as full when the reply has at least 21 items; anything shorter marks the end
     * of the list.
     */
    private final int pageSize = 21;
    /**
     * Page to request next: reset to 1 by pull-down, incremented by pull-up, and rolled back when
     * a request fails.
     */
    private int pageIndex;
    /**
     * Last page whose rows were applied; a failed request restores pageIndex to this value.
     */
    private int loadedPageIndex = 1;
    /**
     * Stops pull-up from advancing pageIndex while a reply is pending; pull-down and retry ignore
     * it and rely on requestSerial instead.
     */
    private boolean requesting = false;
    /**
     * Counts requests so that only the reply to the most recent one is applied.
     */
    private int requestSerial = 0;
    /**
     * True until the first load on becoming visible; a parent that reattaches a restored instance
     * sets it back to true.
     */
    private boolean needLoad = true;

    private int groupId;
    private String groupName;
    /**
     * 0 means the activity id is read from AuditionPreference each time a request is made.
     */
    private int activityId = 0;
    private Button emptyButton;

    public AuditionRankFragment() {
        pageIndex = 1;
    }

    /**
     * Must run before bindListeners, which dereferences listView, emptyView and emptyButton; the
     * empty view stays in its loading state until the first reply arrives.
     */
    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.h5);
        listView.setLoadMoreEnable(false);
        adapter = new OrganizationAdapter(roomListEntity);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.setErrorMessage(roomListEntity.getResources()
                .getString(R.string.zl));
        emptyView.showLoading();
        emptyButton = emptyView.getEmptyButton();
        emptyButton.setText(R.string.aw);
        emptyButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("search_song_type", 5);
                FragmentLauncher.start(SearchSongFragment.class, bundle);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions without an item are ignored; the group name is copied onto the
                // organization before it is parceled, so the detail screen receives it.
                Object item = adapter.getItemT(position);
                if (item != null) {
                    Organization organization = (Organization) item;
                    organization.setGroupName(groupName);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("organization", organization);
                    KtvStatistics.onEvent(roomListEntity, "ktv_schoolpk_situation_school");
                    startFragment(AuditionOrganizationFragment.class, bundle);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pageIndex is not reset here; the error view only appears when the adapter is
                // empty, and onFail has already set pageIndex to 1 in that case.
                if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
                    ToastUtils.showToast(roomListEntity, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    requestOrganizations();
                }
            }
        });
        listView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
                            ToastUtils.showToast(roomListEntity, "似乎没有网络哦");
                            // No request will finish this refresh, so the indicator has to be
                            // stopped here.
                            listView.onRefreshComplete();
                        } else {
                            pageIndex = 1;
                            requestOrganizations();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
                            ToastUtils.showToast(roomListEntity, "似乎没有网络哦");
                            listView.hiddenFootLoading();
                        } else {
                            // Without this check a second pull-up could skip a page: while page 2
                            // is pending, pageIndex would move to 3 before page 2 is applied.
                            if (!requesting) {
                                pageIndex = pageIndex + 1;
                                requestOrganizations();
                            }
                        }
                    }

                });
    }

    @Override
    public void scrollToTop() {
        if (listView != null && listView.getChildCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.hidden = !visible;
        // load only the first time the tab becomes visible
        if (visible && roomListEntity != null && listView != null
                && needLoad) {
            requestOrganizations();
            needLoad = false;
        }
    }

    /**
     * Reads pageIndex at call time. Each call increments requestSerial, so an older callback sees
     * a different serial and returns without changing any state. Example: a pull-down sends serial
     * 3 and a retry sends serial 4; the reply to 3 is dropped.
     */
    private void requestOrganizations() {
        requesting = true;
        final int serial = ++requestSerial;
        new OrganizationListProtocol(roomListEntity).loadOrganizationList(groupId,
                activityId == 0 ? AuditionPreference.getInstance().getActivityId() : activityId, pageSize, pageIndex,
                new OrganizationListProtocol.OrganizationListCallback() {

                    @Override
                    public void onSuccess(OrganizationList list) {
                        if (serial != requestSerial) {
                            return;
                        }
                        requesting = false;
                        if (list != null) {
                            showOrganizations(list);
                        }
                    }

                    @Override
                    public void onFail(int what, String message, ProtocolError error) {
                        if (serial != requestSerial) {
                            return;
                        }
                        requesting = false;
                        // With no rows shown the next load starts at page 1. Otherwise it returns
                        // to the last applied page: page 3 failing after page 2 loaded sets
                        // pageIndex to 2, so the next pull-up asks for page 3 again.
                        pageIndex = adapter.isEmpty() ? 1 : loadedPageIndex;
                        onRequestFailed( message);
                    }
                });
    }

    /**
     * Stops all three loading indicators. Shows a toast if rows exist, or the error view if not.
     * Then disables pulling, which stays off until a later non-empty page sets PULL_FROM_START
     * again.
     */
    private void onRequestFailed(String message) {
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        if (adapter != null && !adapter.isEmpty()) {
            showErrorToast(message);
        } else {
            showErrorView();
        }
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Page 1 replaces the rows and later pages append. loadedPageIndex advances only for non-empty
     * pages. Example: 21 items leave loading open, and 15 items call loadFinish(true). An empty
     * later page keeps the existing rows and only marks the end.
     */
    private void showOrganizations(OrganizationList list) {
        listView.onRefreshComplete();
        List<Organization> organizationList = list.getOrganizationList();
        if (CollectionUtils.isNotEmpty(organizationList)) {
            if (pageIndex == 1) {
                adapter.setList(organizationList);
            } else {
                adapter.addData(organizationList);
            }
            loadedPageIndex = pageIndex;
            listView.loadFinish(organizationList.size() >= pageSize ? false
                    : true);
            emptyView.hideAllView();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.loadFinish(true);
            if (pageIndex == 1) {
                adapter.setList(organizationList);
                emptyView.setEmptyMessage(roomListEntity.getString(R.string.ax));
                emptyView.showEmpty();
            }
        }
    }

    private void showErrorToast(String message) {
        String errorMessage = message;
        // When the device is not connected, a fixed no-network text replaces the server message.
        if (!NetworkUtils.isNetworkConnected(roomListEntity)) {
            errorMessage = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showToast(roomListEntity, errorMessage);
    }

    private void showErrorView() {
        String errorMessage = roomListEntity.getString(R.string.zk);
        if (!NetworkUtils.isNetworkConnected(roomListEntity)) {
            errorMessage = "似乎没有网络哦，请刷新重试！";
        }
        emptyView.setErrorMessage(errorMessage);
        emptyView.showError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These keys are the ones createFragments in AuditionRankMainFragment puts into each tab's
        // arguments.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("groupId", 0);
            groupName = args.getString("groupName");
            activityId = args.getInt("activity_Id", 0);
        }
        initViews(view);
        bindListeners();
    }

    /**
     * Called by AuditionRankMainFragment.attachFragments for a restored tab, so its next visible
     * transition requests data again.
     */
    public void setNeedLoad(boolean needLoad) {
        this.needLoad = needLoad;
    }

}
