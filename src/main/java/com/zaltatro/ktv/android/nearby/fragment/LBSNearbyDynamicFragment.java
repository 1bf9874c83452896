/*
 * Shows a pull-to-refresh list of nearby dynamic feed entries, loaded page by page through
 * NearbyDynamicLoader, with gift-sender data added before display. The first page is requested
 * without coordinates by onLazyLoad, onRefreshData or onUserVisible, and later pull-down, pull-up
 * and retry requests pass the LocationHelper longitude and latitude. Loader results reach the
 * subscriber set up in onFragmentFirstStart, which hands them to showDynamicList while isFirstPage
 * holds and to appendDynamicList afterwards. Both collect gift feed ids and, when any exist, wait
 * for requestGiftInfo to call back into applyGiftInfo before the adapter changes. isLoading keeps
 * requests from overlapping, and pageIndex is reset to 1 by pull-down and advanced after later
 * pages are added.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.nearby.delegate.LocationSettingsDelegate;
import com.zaltatro.ktv.android.nearby.delegate.NearbyDynamicDelegate;
import com.zaltatro.ktv.android.nearby.loader.NearbyDynamicLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.EventSendGiftProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * @Description: 附近动态 页面
 */
public class LBSNearbyDynamicFragment extends LBSNearbyBaseFragment {

    private KtvPullToRefreshListView listView;
    private NearbyDynamicDelegate adapter;
    private LocationSettingsDelegate headerView;
    private KtvEmptyView emptyView;
    /**
     * Set true by onLazyLoad and false by onRefreshData, which LBSNearbyMainFragment calls on a
     * location fix and on a failed fix; while false, pull and retry requests go to
     * showNoDataOrError or the coordinate-free request instead of the located one.
     */
    private boolean isVisibleToUser = false;
    /**
     * True until the first result or error has been handled by markDataReady or onLoadError; while
     * true, results replace the list and gift info uses the cached request.
     */
    private boolean isFirstPage = true;
    /**
     * Set before each request and cleared when a page is shown or an error handled; pull handlers
     * return early while it is set.
     */
    private boolean isLoading = false;
    protected LocationHelper locationHelper;
    /**
     * One-based page number sent with located requests; reset to 1 by pull-down and retry, then
     * incremented after a later page reaches the adapter, so the next pull-up asks for the
     * following page.
     */
    private int pageIndex = 1;
    private NearbyDynamicLoader dataLoadModel;
    /**
     * Keeps the last successful gift response, so a failed gift request reapplies whatever the
     * previous success stored.
     */
    private List<EventSendGiftInfo> giftInfoList = new ArrayList<EventSendGiftInfo>();
    /**
     * Buffer that applyGiftInfo clears and refills on each call before passing it to the adapter.
     */
    private List<NearbyDynamicEntity> dynamicList = new ArrayList<NearbyDynamicEntity>();
    /**
     * Ids for the current page's gift request, refilled by collectGiftFeeds.
     */
    private List<Long> feedIds = new ArrayList<Long>();
    private List<Long> opusIds = new ArrayList<Long>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationHelper = LocationHelper.getInstance(KGCommonApplication.getContext());

        initView(view);
        bindListeners();

        // 当前选中的是动态页（下标2）
        if (getArguments().getInt("ktvSwipeTabCurrentIndex") == 2) {
            // Index 2 is the third tab added in LBSNearbyMainFragment.initTabs, so APM timing
            // starts here only when the screen opens directly on this tab.
            ApmReporter.getInstance().startRecord(ApmDataEnum.KTV_NEARBY_DYNAMIC, -2L);
            setFirstVisible(false);
        }

        // The listeners bound above read the loader only when they fire, and onFragmentFirstStart
        // subscribes to it, so it must exist before then.
        dataLoadModel = new NearbyDynamicLoader(this);
    }

    private void initView(View rootView) {
        headerView = new LocationSettingsDelegate(this, rootView);

        listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.avf);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        ListViewUtil.setup(listView.getRefreshableView());

        adapter = new NearbyDynamicDelegate(this, 2);
        adapter.setListView(listView);
        listView.setAdapter(adapter.getAdapter());
        addDelegate(headerView);
        addDelegate(adapter);

        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        // The loading state stays until the first loader result or error hides it.
        emptyView.showLoading();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Reloads page 1 with current coordinates; the no-network and no-location exits end
            // the refresh animation, but a request already in flight is ignored without ending it.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "似乎没有网络哦");
                    listView.onRefreshComplete();
                    return;
                }

                if (!isVisibleToUser) {
                    listView.onRefreshComplete();
                    showNoDataOrError();
                    return;
                }

                if (isLoading)
                    return;

                // Reset before the request so appendDynamicList or applyGiftInfo sees page 1 and
                // replaces the list rather than adding to it.
                pageIndex = 1;
                isLoading = true;
                dataLoadModel.loadNearbyByLocation(AccountManager.getLoginUser(), pageIndex,
                        locationHelper.getLongitude(), locationHelper.getLatitude());

            }

            // Requests pageIndex as it stands, since it was already advanced when the previous
            // page was added; e.g. after page 1 is appended pageIndex is 2.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "似乎没有网络哦");
                    listView.hiddenFootLoading();
                    return;
                }

                if (!isVisibleToUser) {
                    listView.hiddenFootLoading();
                    showNoDataOrError();
                    return;
                }

                if (isLoading)
                    return;

                isLoading = true;

                dataLoadModel.loadNearbyByLocation(AccountManager.getLoginUser(), pageIndex,
                        locationHelper.getLongitude(), locationHelper.getLatitude());
            }

        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "似乎没有网络哦");
                    return;
                }

                // Without a location the retry falls back to the coordinate-free request for page
                // 1.
                if (!isVisibleToUser) {
                    isLoading = true;
                    dataLoadModel.loadNearby(AccountManager.getLoginUser(), 1);
                    return;
                }

                emptyView.showLoading();

                pageIndex = 1;
                isLoading = true;
                dataLoadModel.loadNearbyByLocation(AccountManager.getLoginUser(), pageIndex,
                        locationHelper.getLongitude(), locationHelper.getLatitude());

            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // Success with data routes to show or append, success with null data only ends loading,
        // and any other status goes to onLoadError.
        dataLoadModel.subscribe(
                new Action1<CommandEvent>() {

                    @Override
                    public void call(CommandEvent event) {
                        if (event.getStatus() == CommandEvent.STATUS_SUCCESS) {
                            if (event.getData() == null) {// 返回结果为null时
                                isLoading = false;
                                listView.onRefreshComplete();

                                // A null result on the first page still counts as the first
                                // response, so markDataReady clears isFirstPage; on later pages
                                // the empty view appears only if the adapter holds nothing.
                                if (isFirstPage
                                        || event.getRequestType() == CommandEvent.REQUEST_FIRST_PAGE) {
                                    markDataReady();
                                } else {
                                    if (adapter.getAdapter() != null
                                            && adapter.getAdapter().isEmpty()) {
                                        emptyView.showEmpty();
                                    }
                                }
                                return;
                            }
                            // Successful data that is not a List is dropped.
                            if (event.getData() instanceof List) {
                                @SuppressWarnings("unchecked")
                                List<NearbyDynamicEntity> nearbyDynamicList = (List<NearbyDynamicEntity>) event
                                        .getData();
                                // REQUEST_FIRST_PAGE forces replacement even after isFirstPage has
                                // been cleared.
                                if (isFirstPage
                                        || event.getRequestType() == CommandEvent.REQUEST_FIRST_PAGE) {
                                    showDynamicList(nearbyDynamicList);
                                } else {
                                    appendDynamicList(nearbyDynamicList);
                                }
                            }
                        } else {
                            onLoadError();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        // Stream errors are only logged.
                        DebugLog.log("mDataLoadModel:" + t.getMessage());
                    }
                });
    }

    /**
     * Replaces the list with a first page; a page shorter than 50, e.g. 37 items, makes loadFinish
     * report no more pages. When any entry has gifts, the adapter update waits for applyGiftInfo,
     * otherwise it happens here; an empty page shows the empty view. pageIndex is not changed on
     * this path.
     */
    private void showDynamicList(List<NearbyDynamicEntity> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            listView.loadFinish(list.size() < 50);
            collectGiftFeeds(list);
            if (feedIds.size() > 0) {
                requestGiftInfo(feedIds, opusIds, list);
            } else {
                isLoading = false;
                emptyView.hideAllView();
                listView.onRefreshComplete();
                adapter.getAdapter().setList(list);
                markDataReady();
            }
        } else {
            isLoading = false;
            listView.onRefreshComplete();
            emptyView.hideAllView();
            emptyView.showEmpty();
            markDataReady();
        }
    }

    /**
     * Clears isFirstPage so later results go through appendDynamicList, and when isVisibleToUser
     * is true calls onRefreshing on the list.
     */
    private void markDataReady() {
        isFirstPage = false;
        if (isVisibleToUser) {
            listView.onRefreshing();
        }
    }

    /**
     * Adds a later page, or, when pageIndex is 1 after a pull-down, replaces the list and calls
     * onListRefreshed; pageIndex then advances, e.g. 1 becomes 2. An empty page ends paging with
     * loadFinish(true) and shows the empty view only if nothing is listed.
     */
    private void appendDynamicList(List<NearbyDynamicEntity> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            listView.loadFinish(list.size() < 50);

            collectGiftFeeds(list);
            if (feedIds.size() > 0) {
                requestGiftInfo(feedIds, opusIds, list);
            } else {

                emptyView.hideAllView();
                listView.onRefreshComplete();
                if (pageIndex == 1) {
                    adapter.getAdapter().setList(list);
                    adapter.onListRefreshed();
                } else {
                    adapter.getAdapter().addData(list);
                }

                pageIndex++;

                isLoading = false;
            }

        } else {
            listView.onRefreshComplete();
            listView.loadFinish(true);
            emptyView.hideAllView();
            if (adapter.getAdapter() != null && adapter.getAdapter().isEmpty()) {
                emptyView.showEmpty();
            }

            isLoading = false;
        }
    }

    /**
     * After the first page, an empty adapter gets the full error view and a populated one only a
     * toast. A failure while isFirstPage holds clears it and, with network and a location, retries
     * once with coordinates, otherwise it uses showNoDataOrError; a second failure takes the first
     * branch because isFirstPage is already false.
     */
    private void onLoadError() {
        isLoading = false;
        emptyView.hideAllView();
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();

        if (!isFirstPage) {
            if (adapter.getAdapter() != null && adapter.getAdapter().isEmpty()) {
                showErrorView();
            } else {
                showNetworkErrorToast();
            }
        } else {
            isFirstPage = false;

            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, "似乎没有网络哦");
                listView.onRefreshComplete();
            } else {
                pageIndex = 1;
                if (isVisibleToUser) {
                    emptyView.showLoading();
                    isLoading = true;
                    dataLoadModel.loadNearbyByLocation(AccountManager.getLoginUser(), pageIndex,
                            locationHelper.getLongitude(), locationHelper.getLatitude());
                } else {
                    showNoDataOrError();
                }
            }
        }
    }

    /**
     * 收集礼物信息
     */
    public void collectGiftFeeds(List<NearbyDynamicEntity> list) {
        opusIds.clear();
        feedIds.clear();

        for (int i = 0; i < list.size(); i++) {
            NearbyDynamicEntity nearbyDynamicEntity = list.get(i);
            // Only entries with at least one gift and a positive feed id are queried; opusIds gets
            // an id only when opus info exists, so it can be shorter than feedIds and the two
            // lists are not index-aligned.
            if (nearbyDynamicEntity.getSendGiftNum() > 0
                    && nearbyDynamicEntity.getFeedId() > 0) {
                // 如果feedId=0不请求礼物
                if (nearbyDynamicEntity.getOpusBaseInfo() != null) {
                    opusIds.add(Long.valueOf(nearbyDynamicEntity.getOpusBaseInfo().getOpusId()));
                }
                feedIds.add(nearbyDynamicEntity.getFeedId());
            }
        }
    }

    /**
     * 请求动态礼物
     */
    public void requestGiftInfo(List<Long> feedIds, List<Long> opusIds,
            final List<NearbyDynamicEntity> entities) {
        // Both callbacks end in applyGiftInfo, so the page is shown even when the gift request
        // fails, and isAlive keeps a late response from touching a destroyed view.
        EventSendGiftProtocol eventSendGift = new EventSendGiftProtocol(
                context);
        EventSendGiftProtocol.Callback callback = new EventSendGiftProtocol.Callback() {

                    @Override
                    public void onSuccess(List<EventSendGiftInfo> dataList) {
                        if (isAlive()) {
                            giftInfoList = dataList;
                            applyGiftInfo(entities);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        if (isAlive()) {
                            applyGiftInfo(entities);
                        }
                    }
                };
        // While the first page is pending the cached variant is used; later pages call request
        // directly with the same arguments.
        if (isFirstPage) {
            eventSendGift.requestCached(AccountManager.getUserId(), feedIds,
                    opusIds, 5, callback);
        } else {
            eventSendGift.request(AccountManager.getUserId(), feedIds,
                    opusIds, 5, callback);
        }

    }

    /**
     * Copies sendGiftPlayer onto each entity whose feedId matches a gift record, checking every
     * record for every entity so a later duplicate record overwrites an earlier one; unmatched
     * entities are kept unchanged. A first page replaces the list and calls markDataReady, later
     * pages follow the same replace-or-add and pageIndex++ rule as appendDynamicList.
     */
    private void applyGiftInfo(List<NearbyDynamicEntity> entities) {
        emptyView.hideAllView();
        listView.onRefreshComplete();

        dynamicList.clear();
        for (int i = 0; i < entities.size(); i++) {
            NearbyDynamicEntity nearbyDynamicEntity = entities.get(i);
            for (EventSendGiftInfo item : giftInfoList) {
                if (item.getFeedId() == nearbyDynamicEntity.getFeedId()) {
                    nearbyDynamicEntity.setSendGiftPlayer(item
                            .getSendGiftPlayer());
                }
            }
            dynamicList.add(nearbyDynamicEntity);
        }
        if (isFirstPage) {
            adapter.getAdapter().setList(dynamicList);
            markDataReady();
        } else {
            if (pageIndex == 1) {// 当前页数为1的时候，需要刷新列表
                adapter.getAdapter().setList(dynamicList);

                adapter.onListRefreshed();
            } else {
                adapter.getAdapter().addData(dynamicList);
            }
            pageIndex++;
        }

        isLoading = false;

    }

    /**
     * Uses the no-network wording when not connected, else the generic load-failed wording.
     */
    private void showNetworkErrorToast() {

        String showTxt = "数据加载失败，请刷新重试！";
        if (!NetworkUtils.isNetworkConnected(context)) {
            showTxt = "似乎没有网络哦" + "，请刷新重试！";
        }
        ToastUtils.show(context, showTxt);
    }

    /**
     * 显示网络出错的界面
     */
    private void showErrorView() {
        // 给个默认的错误提示语
        String errMsg = getString(R.string.zk);

        // Without a connection the default resource message gives way to the no-network text.
        if (!NetworkUtils.isNetworkConnected(context)) {
            errMsg = "似乎没有网络哦" + "，请刷新重试！";
        }

        emptyView.setErrorMessage(errMsg);
        emptyView.showError();
    }

    /**
     * With an empty adapter and location off, hides the empty view, disables pulling and shows the
     * header tip before calling onLocationDisabled; with location on, shows an error message
     * instead. When items are already listed they stay, and only a toast chosen by locationStatus
     * appears.
     */
    private void showNoDataOrError() {
        int locationStatus;

        // 1: 定位不可用, 2: 其他
        if (!locationHelper.isLocationEnabled()) {
            locationStatus = 1;
        } else {
            locationStatus = 2;
        }

        emptyView.setErrorDrawable(R.drawable.ue);
        if (adapter.getAdapter() != null && adapter.getAdapter().isEmpty()) {
            if (locationStatus == 1 && headerView != null) {
                emptyView.hideAllView();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                headerView.showTip(0);
                onLocationDisabled();
            } else {
                emptyView.setErrorMessage(getResources()
                        .getString(R.string.nu));
                emptyView.showError();
            }
        } else if (!isDestroyed) {
            if (locationStatus == 1) {
                ToastUtils.show(context, getResources().getString(R.string.q_));
            } else {
                ToastUtils.show(context, getResources().getString(R.string.nv));
            }

            emptyView.hideAllView();
        }
    }

    @Override
    protected void onLazyLoad() {
        // Set before the destroyed check, so the flag changes even when no request follows.
        isVisibleToUser = true;

        if (isDestroyed || context == null) {
            return;
        }

        // Only the first page is fetched here, without coordinates, and not while a request is
        // pending.
        if (isFirstPage && !isLoading) {

            isLoading = true;

            dataLoadModel.loadNearby(AccountManager.getLoginUser(), pageIndex);
        }
    }

    @Override
    protected void onRefreshData(int type) {
        // Cleared when the main fragment reports a failed fix; the type argument is not read here.
        isVisibleToUser = false;

        if (isDestroyed || context == null) {
            return;
        }

        if (isFirstPage && !isLoading) {

            isLoading = true;

            dataLoadModel.loadNearby(AccountManager.getLoginUser(), pageIndex);
        }
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onUserVisible(boolean isFirstVisible) {
        super.onUserVisible(isFirstVisible);

        // On the first visible pass, records the statistics event and, while isFirstPage holds,
        // starts APM timing and requests page 1 without checking isLoading; a list that already
        // has items is scrolled to the top.
        if (isFirstVisible && context != null) {
            /* ############ 用户行为统计代码 ########### */
            KtvStatistics.onEvent(context,
                    "ktv_click_lbs_new");
            /* ############ 用户行为统计代码 ########### */
            if (isFirstPage) {
                ApmReporter.getInstance().startRecord(ApmDataEnum.KTV_NEARBY_DYNAMIC, -2L);

                isLoading = true;

                dataLoadModel.loadNearby(AccountManager.getLoginUser(), pageIndex);
            }

            if (adapter.getAdapter() != null && !adapter.getAdapter().isEmpty()) {
                listView.setSelection(0);
            }
        }

    }

    @Override
    protected void onPoiSelected(PoiItem poi) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onViewCreated built the loader.
        if (dataLoadModel != null) {
            dataLoadModel.release();
        }
    }
}
