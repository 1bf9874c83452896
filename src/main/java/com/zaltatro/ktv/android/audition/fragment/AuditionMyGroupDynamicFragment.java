/*
 * Shows an organization's newest works for one activity as a paged grid under an organization
 * header, fed by NewestOpusLoader, whose results all reach the single subscriber set up in
 * initViews. A REFRESH result is drawn by showNewestList, which then always asks for page 1 again
 * with loadNewestOpus. Results of any other command go to appendOpusList, which replaces or
 * extends the adapter and advances pageIndex. The loading flag is shared by every request path:
 * pull-down and pull-up only start a request while it is clear, and every other path sets it.
 * Failures go to onLoadError, which retries page 1 once while firstLoad is still set.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusItem;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.NewestOpusAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.data.OrgDetail;
import com.zaltatro.ktv.android.audition.delegate.OrganizationHeadDelegate;
import com.zaltatro.ktv.android.audition.loader.NewestOpusLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 排位赛 - 学校动态tab
 *
 */
public class AuditionMyGroupDynamicFragment extends BaseAuditionMainTabFragment {
    private NewestOpusAdapter orgOpusAdapter; //最新作品adapter
    /**
     * Next page to request: it starts at 1 and goes back to 1 on each full reload, and
     * appendOpusList adds one after each non-empty page, so once pages 1 and 2 have arrived it is
     * 3.
     */
    private int pageIndex = 1;
    private int organizationId;//所属组合ID
    private int activityId;//所属活动ID
    /**
     * Cleared by reloadFirstPage or by the first onLoadError; while it is set, showing the tab
     * starts the initial refresh and a failure earns one automatic retry.
     */
    private boolean firstLoad = true;
    /**
     * True while a loader request is outstanding; cleared by appendOpusList, onLoadError and a
     * non-empty showNewestList, and checked by both pull handlers so that a pull during a request
     * is ignored.
     */
    private boolean loading = false;
    private NewestOpusLoader orgOpusPresenter;
    private OrganizationHeadDelegate orgInfoDelegate;

    @Override
    public void initViews(View contentView) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.ktv_audition_org_dynamic_header, null);
        // The delegate owns the header views and is registered with addDelegate; it gets the grid
        // list here and the organization and rank data from each result.
        orgInfoDelegate = new OrganizationHeadDelegate(this, headerView, 0);
        addDelegate(orgInfoDelegate);
        pullToRefreshView.setLoadMoreEnable(true);
        pullToRefreshView.addHeaderView(headerView);
        orgInfoDelegate.setGridList(pullToRefreshView);

        orgOpusAdapter = new NewestOpusAdapter(context);
        pullToRefreshView.setAdapterByDisPlayMode(orgOpusAdapter, 1);
        // The grid stays hidden until a result with works makes it visible.
        pullToRefreshView.setVisibility(View.GONE);
        orgOpusPresenter = new NewestOpusLoader(this);

        // Arguments are read only after the loader exists because the initial refresh below needs
        // both ids; a missing id reads as 0.
        activityId = this.getArguments().getInt("key_ActivityId", 0);
        organizationId = this.getArguments().getInt("key_organizationId", 0);
        // The initial refresh starts here only when the tab index argument is 1; otherwise it
        // waits for onUserVisibleChanged. An organizationId of 0 or less shows the no-activity
        // empty state instead of loading.
        if (this.getArguments().getInt("ktvSwipeTabCurrentIndex", 0) == 1) {
            if (organizationId > 0) {
                loading = true;
                orgOpusPresenter.refreshNewestOpus(organizationId, activityId, pageIndex);
            } else {
                hideLoading();
                pullToRefreshView.setVisibility(View.GONE);
                showNoActivityState();
            }
        }

        // One subscriber handles every loader result: a success carrying a newest-opus list is
        // routed by its command, and any other state goes to onLoadError.
        orgOpusPresenter.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent commandEvent) {
                if (commandEvent.getState() == CommandEvent.STATE_SUCCESS) {
                    if (commandEvent.getData() instanceof OrganizationNewestOpusList) {
                        OrganizationNewestOpusList list = (OrganizationNewestOpusList) commandEvent
                                .getData();
                        // REFRESH results go to showNewestList; every other command, such as pull,
                        // retry and reload loads, goes to appendOpusList, which replaces or
                        // appends by page.
                        if (commandEvent.getCommand() == CommandEvent.COMMAND_REFRESH) {
                            showNewestList(list);
                        } else {
                            appendOpusList(list);
                        }
                    }
                } else {
                    onLoadError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // A thrown error is logged and handled like a failed state, so loading is released.
                DebugLog.log("AuditionMyGroupDynamicFragment:" + e.getMessage());
                onLoadError();
            }
        });
    }

    @Override
    protected void bindListeners() {
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Without network the pull is ended at once with a toast and no request is made.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    pullToRefreshView.onRefreshComplete();
                } else {
                    // Ignored while a request is outstanding; otherwise the list restarts from
                    // page 1.
                    if (!loading) {
                        loading = true;
                        pageIndex = 1;
                        orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    pullToRefreshView.hiddenFootLoading();
                } else {
                    // Pull-up fetches pageIndex as it stands, which appendOpusList has already
                    // moved one past the last page received.
                    if (!loading) {
                        loading = true;
                        orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
                    }
                }
            }
        });

        KtvGridListView orgOpusListView = (KtvGridListView) pullToRefreshView.getRefreshableView();
        orgOpusListView.setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                OrganizationNewestOpusItem item = orgOpusAdapter.getItemT(position);
                // A click on a slot with no item, or on an item without base info, does nothing.
                if (item != null && item.getOpusBaseInfo() != null) {
                    KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_schoolsong1");
                    // The whole adapter list and the clicked position are handed to the play
                    // helper before the player page opens with that work's id, name and hash.
                    OpusPlayHelper.playFrom(context, orgOpusAdapter.getItems(), position);

                    OpusBaseInfo opusInfo = item.getOpusBaseInfo();
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusInfo.getOpusId());
                    bundle.putString("PLAY_OPUS_NAME_KEY", opusInfo.getOpusName());
                    bundle.putString("PLAY_OPUS_HASH_KEY", opusInfo.getOpusHash());
                    startFragment(PlayOpusFragment.class, bundle);
                }
            }
        });

        stateView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else {
                    // Retry from the error view shows the loading indicator and reloads from page
                    // 1.
                    showLoading();
                    loading = true;
                    pageIndex = 1;
                    orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
                }
            }
        });
    }

    /**
     * Draws a REFRESH result, then always fetches page 1 through reloadFirstPage, whose reply
     * replaces the list in appendOpusList. A null or empty result draws nothing but still triggers
     * that fetch.
     */
    private void showNewestList(OrganizationNewestOpusList list) {
        hideLoading();
        if (list != null && !CollectionUtils.isEmpty(list.getOpusList())) {
            if (orgInfoDelegate != null) {
                orgInfoDelegate.setOrganization(buildOrganizationInfo());
                orgInfoDelegate.updateRankData(list);
            }

            ArrayList<OrganizationNewestOpusItem> opusList = list.getOpusList();
            if (CollectionUtils.isNotEmpty(opusList)) {
                pullToRefreshView.setVisibility(View.VISIBLE);
                orgOpusAdapter.setList(opusList);
                // A page of 18 or more works passes false to loadFinish and keeps load-more open;
                // a page of 12 passes true.
                pullToRefreshView.loadFinish(opusList.size() >= 18 ? false : true);
            } else {
                pullToRefreshView.loadFinish(true);
                if (orgOpusAdapter != null && orgOpusAdapter.isEmpty()) {
                    pullToRefreshView.setVisibility(View.GONE);
                    showEmptyWithSearch();
                }
            }
            loading = false;
            reloadFirstPage();
        } else {
            reloadFirstPage();
        }
    }

    /**
     * Copies the header fields from the parent's ActivityInfo; returns null when getActivityInfo
     * gives none.
     */
    private Organization buildOrganizationInfo() {
        ActivityInfo info = getActivityInfo();
        Organization org = null;
        if (info != null) {
            org = new Organization();
            org.setOrganizationLogo(info.getOrganizationLogo());
            org.setOrganizationName(info.getOrganizationName());
            org.setParticipantNum(info.getParticipantsNum());
            org.setOrganizationId(info.getOrganizationId());
            org.setGroupId(info.getGroupId());
            org.setRank(info.getOrganizationRank());
        }
        return org;
    }

    private void reloadFirstPage() {
        // Clearing firstLoad here means a later failure shows the error or load-failed state
        // instead of retrying automatically.
        firstLoad = false;
        loading = true;
        pageIndex = 1;
        orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
    }

    private void showEmptyWithSearch() {
        if (isAlive()) {
            {
                String emptyString = context.getString(R.string.ktv_audition_org_no_opus_tip);
                stateView.setEmptyMessage(emptyString);
                stateView.getEmptyButton().setText(getString(R.string.ktv_audition_go_sing));
                //判断下是否是无活动情况 是的话下方按钮不显示
                if (this.getParentFragment() instanceof AuditionMainFragment) {
                    // Button visibility is only changed when the parent is AuditionMainFragment;
                    // otherwise it keeps whatever was set before.
                    if (((AuditionMainFragment) this.getParentFragment()).getActivityStatus() == 0) {
                        stateView.getEmptyButton().setVisibility(View.GONE);
                    } else {
                        stateView.getEmptyButton().setVisibility(View.VISIBLE);
                    }
                }
                stateView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle argBundle = new Bundle();
                        argBundle.putInt("search_song_type", 5);
                        startFragment(SearchSongFragment.class, argBundle);
                    }
                });
                showEmptyView();
            }
        }
    }

    /**
     * The tip from the stored config replaces the default string only when it is non-empty; no
     * button is offered in this state.
     */
    private void showNoActivityState() {
        String emptyTip = context.getString(R.string.ktv_audition_my_org_news_tip);
        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getMyOrgNewsTip())) {
            emptyTip = configInfo.getMyOrgNewsTip();
        }
        stateView.setEmptyMessage(emptyTip);
        stateView.getEmptyButton().setVisibility(View.GONE);
        showEmptyView();
    }

    /**
     * Returns null unless the parent fragment is AuditionMainFragment.
     */
    public ActivityInfo getActivityInfo() {
        if (this.getParentFragment() instanceof AuditionMainFragment) {
            return ((AuditionMainFragment) this.getParentFragment()).getActivityInfo();
        }
        return null;
    }

    /**
     * Handles every non-REFRESH result: page 1 replaces the adapter, later pages are appended, and
     * pageIndex advances only when works arrived. For example, with pageIndex 2 and 18 works they
     * are appended, load-more stays open and pageIndex becomes 3; an empty page 2 ends loading and
     * leaves the works already shown.
     */
    private void appendOpusList(final OrganizationNewestOpusList list) {
        pullToRefreshView.onRefreshComplete();
        hideLoading();
        if (list != null) {
            if (orgInfoDelegate != null) {
                orgInfoDelegate.setOrganization(buildOrganizationInfo());
                orgInfoDelegate.updateRankData(list);
            }
            ArrayList<OrganizationNewestOpusItem> opusList = list.getOpusList();
            if (CollectionUtils.isNotEmpty(opusList)) {
                pullToRefreshView.setVisibility(View.VISIBLE);
                if (pageIndex == 1) {
                    orgOpusAdapter.setList(opusList);
                } else {
                    orgOpusAdapter.addData(opusList);
                }
                pullToRefreshView.loadFinish(opusList.size() >= 18 ? false : true);
                pageIndex += 1;
            } else {
                pullToRefreshView.loadFinish(true);
                // An empty page 1 clears any old works so the empty state below can appear.
                if (pageIndex == 1 && orgOpusAdapter != null) {
                    orgOpusAdapter.setList(new ArrayList<OrganizationNewestOpusItem>());
                }
                if (orgOpusAdapter != null && orgOpusAdapter.isEmpty()) {
                    pullToRefreshView.setVisibility(View.GONE);
                    showEmptyWithSearch();
                }
            }
            loading = false;
        }
    }

    private void onLoadError() {
        // Each failure first clears loading and ends the pull, refresh and footer indicators.
        hideLoading();
        loading = false;
        pullToRefreshView.loadFinish(false);
        pullToRefreshView.onRefreshComplete();
        pullToRefreshView.hiddenFootLoading();
        // After the first load, an empty grid gets the full error view, while a grid that already
        // shows works keeps them and only gets showLoadFailed.
        if (!firstLoad) {
            if (orgOpusAdapter != null && orgOpusAdapter.isEmpty()) {
                pullToRefreshView.setVisibility(View.GONE);
                showErrorView();
            } else {
                showLoadFailed();
            }
        } else {
            // The first failure is retried once from page 1 when the network is up; firstLoad is
            // cleared first, so a second failure falls into the branch above.
            firstLoad = false;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                pullToRefreshView.setVisibility(View.GONE);
                showErrorView();
            } else {
                showLoading();
                loading = true;
                pageIndex = 1;
                orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (orgOpusPresenter != null) {
            orgOpusPresenter.release();
        }
        super.onDestroyView();
    }

    // 组织变更后重新加载第一页
    public void onEventMainThread(OrgDetail event) {
        if (null != event && isAlive()) {
            Organization org = event.organization;
            if (org != null) {
                // The organization id is replaced and page 1 is reloaded. loading is set here, so
                // a later pull does not overlap this request.
                this.organizationId = org.getOrganizationId();
                loading = true;
                pageIndex = 1;
                orgOpusPresenter.loadNewestOpus(organizationId, activityId, pageIndex);
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Returning to a non-empty tab scrolls the grid back to the top.
        if (orgOpusAdapter != null && !orgOpusAdapter.isEmpty()) {
            pullToRefreshView.setSelection(0);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean userVisible) {
        super.onUserVisibleChanged(userVisible);
        if (userVisible && context != null) {
            KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_switchtab");
            // Same start as in initViews, for a tab that was not opened at index 1; it runs on
            // each showing until a reply or failure clears firstLoad.
            if (firstLoad) {
                if (organizationId > 0) {
                    loading = true;
                    orgOpusPresenter.refreshNewestOpus(organizationId, activityId, pageIndex);
                } else {
                    hideLoading();
                    pullToRefreshView.setVisibility(View.GONE);
                    showNoActivityState();
                }
            }
            if (orgOpusAdapter != null && !orgOpusAdapter.isEmpty()) {
                pullToRefreshView.setSelection(0);
            }
        }
    }
}
