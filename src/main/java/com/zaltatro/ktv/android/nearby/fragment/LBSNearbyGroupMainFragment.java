/*
 * Runs the nearby tang screen. It loads one tang for the user's area and shows it in a
 * pull-to-refresh list with a header, above two child tabs (a feed and a ranking) hosted in a
 * swipe pager. Location arrives through onLocationReady or onLocationError and through the
 * LocationFetcher callback; these fill the user and tang coordinates and then ask TangLoadModel to
 * load either by tangId or by location. Results come back through the subscription made in
 * onFragmentFirstStart, so onViewCreated must run first. showTangInfo and onTangLoadFailed then
 * switch between content, empty and error views and pass the tang id on to the tabs. The shared
 * flags firstLoad, loading and locationReady decide which load starts next.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.android.common.load.TangLoadResult;
import com.zaltatro.ktv.android.common.location.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.nearby.delegate.GroupHeaderView;
import com.zaltatro.ktv.android.nearby.delegate.GroupListView;
import com.zaltatro.ktv.android.nearby.event.AddressChangeEvent;
import com.zaltatro.ktv.android.nearby.event.GroupRefreshEvent;
import com.zaltatro.ktv.android.nearby.model.TangLoadModel;
import com.zaltatro.ktv.location.LocationFetcher;
import com.zaltatro.ktv.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 附近 地盘/群组 主页Fragment
 */
public class LBSNearbyGroupMainFragment extends LBSNearbyBaseFragment implements View.OnClickListener, KtvSwipeDelegate.OnTabChangeListener {
    /**
     * Index into tabFragments of the page shown at start. No code in this class changes it from 0.
     */
    private int currentTab = 0;
    /**
     * Set to true by onLocationReady and to false by onLocationError. While it is false, refresh
     * and error-view taps start no location load, and failures show the location error instead of
     * the network error.
     */
    private boolean locationReady = false;
    /**
     * True until the first result, failure or network error arrives. While it is true, becoming
     * visible or getting AOI info starts loadTang, and a failed load falls back to a location load
     * instead of showing an error.
     */
    private boolean firstLoad = true;
    /**
     * Stops pull-to-refresh from starting a second location load while one is running. It is
     * cleared by both result paths and in onDestroyView.
     */
    private boolean loading = false;
    /**
     * Tang to load, read from "key_tangId" (0 when absent). An AddressChangeEvent replaces it.
     */
    private long tangId;
    /**
     * Place id and name passed by pull-to-refresh. Arguments, the AOI callback or an address
     * change set them.
     */
    private String refreshGaodeId;
    private String refreshName;
    private TangLoadModel tangLoadModel;
    private boolean addressPending = false;
    /**
     * Set by an address change so that the next first-type result reports the enter event with
     * source 5, once.
     */
    private boolean fromAddressChange = false;
    /**
     * Limits the pageFrom-based enter report to a single report.
     */
    private boolean statsSent = false;
    /**
     * Set when the page becomes visible before the first load, so the next first-type result
     * reports source 4.
     */
    private boolean clickStatsPending = false;
    /**
     * Source code read from arguments. Values of 0 or below send no pageFrom enter report.
     */
    private int pageFrom;
    protected LocationHelper locationHelper;
    private KtvEmptyView emptyView;
    private GroupHeaderView headerView;
    private GroupListView listView;
    private View emptyContainer;
    private TextView tipText;
    private Button actionButton;
    /**
     * Copied from LocationHelper in onLocationReady; both stay 0.0 until then.
     */
    private double userLatitude, userLongitude;
    /**
     * Fallback tang coordinates from the AOI point or an address change. They are used when the
     * loaded tang has 0.0 coordinates.
     */
    private double tangLatitude, tangLongitude;
    private String gaodeId;
    private GroupTangInfo groupTangInfo;
    private KtvSwipeDelegate2 swipeDelegate;
    private List<CharSequence> tabTitles;
    /**
     * Always two entries: the feed at 0 and the ranking at 1. The order must match the tags in
     * attachTabFragments and the page builder in initViews.
     */
    private LBSNearbyGroupTabBaseFragment[] tabFragments;
    private LocationFetcher locationFetcher;

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        try {
            DataCollector.getInstance().trackFragment(this);
        } catch (Throwable e) {
            // 统计失败不影响页面逻辑
        }
        onVisibleChanged(visible);

    }

    private String poiName;
    /**
     * Stores the place id and name both as current and as refresh values; the coordinates change
     * only when a point is given. A load by tangId starts only during the first load and only when
     * a place id came back.
     */
    LocationFetcher.Callback aoiInfoCallback = new LocationFetcher.Callback() {
        @Override
        public void onAoiInfo(String gaodeId, String poiName, LatLonPoint latLonPoint) {
            LBSNearbyGroupMainFragment.this.gaodeId = gaodeId;
            LBSNearbyGroupMainFragment.this.poiName = poiName;
            refreshGaodeId = gaodeId;
            refreshName = poiName;
            if (latLonPoint != null) {
                tangLongitude = latLonPoint.getLongitude();
                tangLatitude = latLonPoint.getLatitude();
            }

            // The fields above still update after destroy, but no load is started then.
            if (destroyed || context == null) {
                return;
            }
            if (gaodeId != null && firstLoad && tangLoadModel != null) {
                tangLoadModel.loadTang(tangId);
            }
        }

        @Override
        public void onLocationChanged(double lng, double lat) {
        }

        @Override
        public void onAoiFailed() {
            LogUtil.debug("aoiInfoCallback", "loadDataWhenNoAoi");
            // This also clears firstLoad, so a later visibility change does not retry the load.
            showNetworkError("获取位置信息失败");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied until
        // the view is attached.
        return inflater.inflate(R.layout.ktv_lbs_nearby_group_main_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationHelper = LocationHelper.getInstance(KGCommonApplication.getContext());
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, or these reads throw.
        int currentIndex = bundle.getInt("ktvSwipeTabCurrentIndex");
        tangId = bundle.getLong("key_tangId", 0L);
        gaodeId = bundle.getString("key_location_gaode_id");
        refreshGaodeId = gaodeId;
        pageFrom = bundle.getInt("key_page_from", 0);
        if (currentIndex == 2) {
            ApmManager.getInstance().startTiming(ApmDataEnum.KTV_LBS_GROUP, -2L);
            setFirstEnter(false);
        }
        // After recreation the child manager already holds the tagged tabs, so they are reused and
        // not added twice.
        if (savedInstanceState != null) {
            restoreTabFragments();
        } else {
            createTabFragments();
        }
        locationFetcher = new LocationFetcher(context);
        locationFetcher.setCallback(aoiInfoCallback);
        initViews(view);
        setListeners();
        // Created after views and listeners. Every later use checks it for null, except the
        // subscribe in onFragmentFirstStart.
        tangLoadModel = new TangLoadModel(this);
    }

    private void initViews(View view) {
        // Each tab without arguments gets its own copy of this fragment's arguments, so it sees
        // the same tangId and keys.
        for (int i = 0; i < tabFragments.length; i++) {
            LBSNearbyGroupTabBaseFragment fragment = tabFragments[i];
            if (fragment != null && fragment.getArguments() == null) {
                Bundle data = new Bundle(getArguments());
                fragment.setArguments(data);
            }
        }
        // Tabs are put into the child manager before the pager pages are built from the same
        // instances.
        attachTabFragments();
        tabTitles = new ArrayList<>();
        tabTitles.add("动态");
        tabTitles.add("排行榜");

        swipeDelegate = new KtvSwipeDelegate2(this, this);
        swipeDelegate.setViewIds(1930234372, 1930234373);
        swipeDelegate.setPageCount(tabFragments.length);
        KtvSwipeDelegate.PageBuilder pageBuilder = new KtvSwipeDelegate.PageBuilder();
        // Page order and tags match tabFragments and attachTabFragments.
        pageBuilder.addPage(tabFragments[0], tabTitles.get(0), "tag_dynamic");
        pageBuilder.addPage(tabFragments[1], tabTitles.get(1), "tag_rank");
        swipeDelegate.setPages(pageBuilder);
        swipeDelegate.setCurrentItem(currentTab, false);
        LBSNearbyGroupTabBaseFragment currentTabFragment = tabFragments[currentTab];
        if (currentTabFragment != null) {
            currentTabFragment.setHidden(false);
        }

        emptyView = (KtvEmptyView) view.findViewById(2131696658);
        // Loading stays shown until showTangInfo, onTangLoadFailed or an error view replaces it.
        emptyView.showLoading();

        listView = new GroupListView(this, view);
        this.registerDelegate(listView);
        headerView = new GroupHeaderView(this, view);
        this.registerDelegate(headerView);

        emptyContainer = view.findViewById(1930234371);
        tipText = (TextView) view.findViewById(1930234413);
        actionButton = (Button) view.findViewById(1930234414);
    }

    private void setListeners() {
        // Uses the views found in initViews, so it must run after it.
        tipText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Checks run in order: the network, then online mode, then location. Only a fully ready
        // state reloads by location with the current gaodeId.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            public void onErrorViewClick(View view) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(context, 2131626767);
                    return;
                }
                if (!EnvManager.isOnline()) {
                    SystemUtil.showOfflineDialog(getActivity());
                    return;
                }

                // With location permission, locating restarts and its outcome comes back through
                // onLocationReady or onLocationError. Without permission, the tang is loaded by id
                // alone.
                if (!locationReady) {
                    if (KGPermission.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                        LocationHelper.getInstance(context).startLocation();
                    } else if (tangLoadModel != null) {
                        tangLoadModel.loadTang(tangId);
                    }
                    return;
                }

                emptyView.showLoading();
                if (tangLoadModel != null) {
                    tangLoadModel.loadTangByLocation(tangId, gaodeId, null, userLatitude, userLongitude);
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {
                    // 统计失败不影响点击
                }
                onErrorViewClick(view);
            }
        });

        listView.setCallback(new GroupListView.Callback() {
            @Override
            public void onRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {
                // Every early return except the loading case closes the refresh spinner itself.
                // During loading the running request completes it through showTangInfo or the
                // error path.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(context, 2131626767);
                    refreshView.onRefreshComplete();
                    return;
                }
                if (!locationReady) {
                    refreshView.onRefreshComplete();
                    return;
                }
                if (loading) {
                    return;
                }
                if (tangLoadModel != null) {
                    loading = true;
                    tangLoadModel.loadTangByLocation(tangId, refreshGaodeId, refreshName, userLatitude, userLongitude);
                }
            }

            @Override
            public void onHeaderVisibilityChanged(boolean headerVisible) {
                // The tabs and pager swap places with emptyContainer, so exactly one of them is
                // visible.
                if (headerVisible) {
                    emptyContainer.setVisibility(View.GONE);
                    swipeDelegate.getTabView().setVisibility(View.VISIBLE);
                    swipeDelegate.getViewPager().setVisibility(View.VISIBLE);
                } else {
                    swipeDelegate.getTabView().setVisibility(View.GONE);
                    swipeDelegate.getViewPager().setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        if (swipeDelegate != null && swipeDelegate.getViewPager() != null) {
            // When the inner pager reaches its edge, scrolling is re-enabled on a parent
            // LBSNearbyMainFragment.
            swipeDelegate.getViewPager().setOnEdgeListener(new SwipeViewPage.OnEdgeListener() {
                @Override
                public void onEdgeReached() {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment != null && parentFragment instanceof LBSNearbyMainFragment) {
                        ((LBSNearbyMainFragment) parentFragment).setParentScrollEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Tabs already in the child manager under their tag are re-attached; others are added to the
     * pager container with that tag. Nothing happens unless there are exactly two tabs.
     */
    private void attachTabFragments() {
        String[] fragmentTags = new String[]{"tag_dynamic", "tag_rank"};
        if (tabFragments != null && tabFragments.length == fragmentTags.length) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < tabFragments.length; i++) {
                String tag = fragmentTags[i];
                Fragment tabFragment = fragmentManager.findFragmentByTag(tag);
                if (tabFragment != null) {
                    transaction.attach(tabFragment);
                } else {
                    transaction.add(1930234373, tabFragments[i], tag);
                }
            }
            // commitAllowingStateLoss does not throw after state is saved.
            // executePendingTransactions makes the tabs present before the pager setup that
            // follows.
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * 创建Fragment
     */
    private void createTabFragments() {
        tabFragments = new LBSNearbyGroupTabBaseFragment[2];
        tabFragments[0] = new LBSNearbyGroupDynamicFragment();
        tabFragments[1] = new LBSNearbyGroupRankFragment();
    }

    private void restoreTabFragments() {
        // A tag with no saved fragment gets a fresh instance, so both slots are always filled.
        tabFragments = new LBSNearbyGroupTabBaseFragment[2];
        LBSNearbyGroupTabBaseFragment mTabDynamicFragment = (LBSNearbyGroupTabBaseFragment) getChildFragmentManager().findFragmentByTag("tag_dynamic");
        LBSNearbyGroupTabBaseFragment mTabRankFragment = (LBSNearbyGroupTabBaseFragment) getChildFragmentManager().findFragmentByTag("tag_rank");
        tabFragments[0] = mTabDynamicFragment == null ? new LBSNearbyGroupDynamicFragment() : mTabDynamicFragment;
        tabFragments[1] = mTabRankFragment == null ? new LBSNearbyGroupRankFragment() : mTabRankFragment;
    }

    public void setUserVisibleHint(boolean isUserVisibleHint) {
        // Forwards the hint so the swipe delegate can pass visibility on to its pages.
        super.setUserVisibleHint(isUserVisibleHint);
        if (swipeDelegate != null) {
            swipeDelegate.setUserVisible(isUserVisibleHint);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        swipeDelegate.onFirstStart();
        if (listView != null && listView.getScrollableLayout() != null) {
            ScrollableHelper scrollableHelper =listView.getScrollableLayout().getHelper();
            // When the scroll layout has no scrollable view yet, the current tab's view is used,
            // so the header and the list scroll together.
            if (!scrollableHelper.hasScrollableView()) {
                ScrollableHelper.ScrollableContainer container = tabFragments[currentTab];
                listView.getScrollableLayout().getHelper().setCurrentScrollableContainer(container.getScrollableView());
            }
        }

        // Results arrive through this subscription; errors are logged and shown as a network
        // error.
        tangLoadModel.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onTangLoaded((TangLoadResult) o);
            }

            // Both flags are cleared after success and failure alike. A successful result whose
            // data is not GetTangInfo changes only the flags.
            public void onTangLoaded(TangLoadResult tangLoadResult) {
                if (tangLoadResult.getState() == TangLoadResult.STATE_SUCCESS) {
                    if (tangLoadResult.getData() instanceof GetTangInfo) {
                        GetTangInfo tangInfo = (GetTangInfo) tangLoadResult.getData();
                        showTangInfo(tangInfo, tangLoadResult.getLoadType());
                    }
                } else {
                    onTangLoadFailed(tangLoadResult.getErrorMessage());
                }
                firstLoad = false;
                loading = false;
            }

        }, new Action1() {
            @Override
            public void call(Object o) {
                onTangLoadError((Throwable) o);
            }

            // The refresh is completed here because the success path never runs for a thrown
            // error.
            public void onTangLoadError(Throwable throwable) {
                LogUtil.print("mTangInfoLoadModel:" + throwable.getMessage());
                loading = false;
                if (listView != null) {
                    listView.getRefreshView().onRefreshComplete();
                }
                showNetworkError(throwable.getMessage());
            }
        });
    }

    private void showTangInfo(GetTangInfo tangInfo, int fromType) {
        // The empty view is hidden first, and each branch below then shows what fits.
        emptyView.hideAllView();
        if (listView != null) {
            listView.getRefreshView().onRefreshComplete();
        }
        // A missing tang or an empty tang name counts as "no tang nearby".
        if (tangInfo == null || tangInfo.getTangInfo() == null || TextUtils.isEmpty(tangInfo.getTangInfo().getTangName())) {
            groupTangInfo = null;
            // After a preload with nothing, the list is hidden and refreshTabs starts a location
            // load when location is known.
            if (fromType == TangLoadResult.LOAD_TYPE_PRELOAD) {
                if (listView != null && listView.getRefreshView() != null) {
                    listView.getRefreshView().setVisibility(View.GONE);
                }
                refreshTabs();
            } else {
                // Other load types show the empty message only when the list is already hidden. A
                // tang still on screen stays visible, though getGroupInfo now returns null.
                if (listView == null || listView.getRefreshView() == null || listView.getRefreshView().getVisibility() == View.GONE) {
                    if (headerView != null) {
                        headerView.setViewVisibility(View.GONE);
                    }
                    emptyView.setEmptyMessage("附近没有地盘哦");
                    emptyView.showEmpty();
                }
            }
            return;
        }
        GroupTangInfo groupTangInfo = tangInfo.getTangInfo();
        this.groupTangInfo = groupTangInfo;
        if (listView != null) {
            listView.getRefreshView().setVisibility(View.VISIBLE);
            // 地盘没有坐标时使用aoi返回的坐标
            double longitude = groupTangInfo.getLongitude() == 0.0d ? tangLongitude : groupTangInfo.getLongitude();
            // Example: a tang longitude of 0.0 with tangLongitude 116.4 binds 116.4, while a tang
            // longitude of 121.5 binds 121.5.
            double latitude = groupTangInfo.getLatitude() == 0.0d ? tangLatitude : groupTangInfo.getLatitude();
            // Note the order: tang longitude then latitude, but user latitude then longitude.
            listView.bindTangInfo(tangInfo, longitude, latitude, userLatitude, userLongitude);
        }
        if (fromType == TangLoadResult.LOAD_TYPE_FIRST) {
            int ispresident;
            // ispresident is 2 for the owner and 1 otherwise. Reports use the format
            // "tangId#source#ispresident".
            if (getOwnerFlag(groupTangInfo) == 1) {
                //群主
                ispresident = 2;
            } else {
                ispresident = 1;
            }
            // Example: tangId 88, pageFrom 3 and a non-owner give "88#3#1" on the first such load
            // only. An address change gives "88#5#1" instead.
            if (fromAddressChange) {
                StatisticsHelper.reportEvent(context, "ktv_lbs_entergroup", groupTangInfo.getTangId() + "#5#" + ispresident);
                fromAddressChange = false;
            } else {
                if (pageFrom > 0 && !statsSent) {
                    StatisticsHelper.reportEvent(context, "ktv_lbs_entergroup", groupTangInfo.getTangId() + "#" + pageFrom + "#" + ispresident);
                    statsSent = true;
                }
            }

            // This can add a second report for the same load, with source 4.
            if (clickStatsPending)
            {
                StatisticsHelper.reportEvent(context, "ktv_lbs_entergroup", groupTangInfo.getTangId() + "#4#" + ispresident);
                clickStatsPending = false;
            }
        }

        // A preload is followed by a location load through refreshTabs, and other types close the
        // refresh.
        if (fromType == TangLoadResult.LOAD_TYPE_PRELOAD) {
            refreshTabs();
        } else if (listView != null) {
            listView.getRefreshView().onRefreshComplete();
        }

        // Tabs load for this tang only when user coordinates are known; otherwise they keep their
        // current content.
        if (locationReady) {
            for (LBSNearbyGroupTabBaseFragment fragment : tabFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.loadData(groupTangInfo.getTangId(), userLatitude, userLongitude);
                }
            }
        }
    }

    /**
     * After the first load, it shows the network error when located and the location error
     * otherwise. On the first load with no network, only a toast is shown.
     */
    private void onTangLoadFailed(String errMsg) {
        emptyView.hideAllView();
        if (listView != null) {
            listView.getRefreshView().onRefreshComplete();
        }
        if (!firstLoad) {
            if (locationReady) {
                showNetworkError(errMsg);
            } else {
                showLocationError();
            }
        } else {
            firstLoad = false;
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(context, 2131626767);
            } else {
                // On the first load, a failure with a known location falls back to a location
                // search instead of an error.
                if (locationReady) {
                    emptyView.showLoading();
                    refreshTabs();
                } else {
                    showLocationError();
                }
            }
        }
    }

    /**
     * With a known location, it loads by location using gaodeId and no name. Without one, each
     * live tab refreshes itself instead.
     */
    private void refreshTabs() {
        firstLoad = false;
        if (locationReady && tangLoadModel != null) {
            tangLoadModel.loadTangByLocation(tangId, gaodeId, null, userLatitude, userLongitude);
        }
        if (!locationReady) {
            for (LBSNearbyGroupTabBaseFragment fragment : tabFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.refresh();
                }
            }
        }
    }

    /** The group shown now (null before one loaded or when there is none around). */
    public GroupTangInfo getGroupInfo() {
        return groupTangInfo;
    }

    /**
     * The list and header are hidden so that only the error view remains.
     */
    private void showNetworkError(String errMsg) {
        if (listView != null) {
            listView.getRefreshView().setVisibility(View.GONE);
        }
        firstLoad = false;
        String message = errMsg;
        // When there is no connection, the caller's message is replaced by a fixed offline text.
        if (!NetworkUtil.isNetworkConnected(context)) {
            message = "似乎没有网络哦，请刷新重试！";
        }
        if (headerView != null) {
            headerView.setViewVisibility(View.GONE);
        }
        emptyView.setErrorMessage(message);
        emptyView.showError();
    }

    /**
     * When the helper does not report location as unavailable, the header stays visible and
     * onLocationTipShown is called. Otherwise an error image asks the user to enable location and
     * tap to retry.
     */
    private void showLocationError() {
        if (listView != null) {
            listView.getRefreshView().setVisibility(View.GONE);
        }
        boolean isPositionOpen = true;
        if (locationHelper.isLocationUnavailable()) {
            isPositionOpen = false;
        }
        emptyView.setErrorDrawable(2130841857);
        if (isPositionOpen && headerView != null) {
            emptyView.hideAllView();
            headerView.setViewVisibility(View.VISIBLE);
            onLocationTipShown();
        } else {
            if (headerView != null) {
                headerView.setViewVisibility(View.GONE);
            }
            emptyView.setErrorMessage("定位失败，请确认开启定位权限与打开定位服务，然后点击图片重试");
            emptyView.showError();
        }
    }

    @Override
    protected void onLocationReady() {
        locationReady = true;
        try {
            // Both values go through a string. A value that fails to parse is logged and leaves
            // the previous coordinates (0.0 at first).
            userLatitude = Double.parseDouble(String.valueOf(locationHelper.getLatitude()));
            userLongitude = Double.parseDouble(String.valueOf(locationHelper.getLongitude()));
        } catch (NumberFormatException e) {
            LogUtil.printException(e);
        }
        // On the first load with a given tangId, that tang is loaded directly. Otherwise the AOI
        // lookup runs, and its callback loads only while firstLoad is still set.
        if (firstLoad && tangId > 0) {
            if (destroyed || context == null) {
                return;
            }
            if (tangLoadModel != null) {
                tangLoadModel.loadTang(tangId);
            }
        } else {
            fetchLocation(userLongitude, userLatitude, false);
        }
    }

    @Override
    protected void onLocationError(int errorCode) {
        // A tang can still load by id, for example one passed in arguments, even though locating
        // failed.
        locationReady = false;
        if (destroyed || context == null) {
            return;
        }
        if (tangLoadModel != null) {
            tangLoadModel.loadTang(tangId);
        }
    }

    @Override
    protected void onPoiResult(PoiItem poi) {

    }

    @Override
    public void onFragmentStart() {
        super.onFragmentStart();
        // Skipped until a tang is shown. It then puts the list into its refreshing state.
        if (!isAlive() || listView == null || groupTangInfo == null) {
            return;
        }
        listView.getRefreshView().onRefreshing();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Uses the same guard as onFragmentStart.
        if (!isAlive() || listView == null || groupTangInfo == null) {
            return;
        }
        listView.getRefreshView().onRefreshing();
    }

    private void fetchLocation(double lng, double lat, boolean addressFetched) {
        if (locationFetcher != null) {
            locationFetcher.fetch(lng, lat, addressFetched);
        }
    }

    /**
     * Forwards taps on the tip text and the action button to the list view.
     */
    public void handleClick(View v) {
        int id = v.getId();
        if (id == 1930234413) {
            if (listView != null) {
                listView.onTipTextClick();
            }
        } else if (id == 1930234414) {
            if (listView != null) {
                listView.onActionButtonClick();
            }
        }
    }

    /**
     * Reports the click on every show. Before the first load, it also starts the timing, marks the
     * source-4 report and loads by tangId.
     */
    public void onVisibleChanged(boolean isVisible) {
        // Calls the base version directly; calling this class's override would loop back here.
        super.onFragmentVisibilityChanged(isVisible);
        if (isVisible && context != null) {
            StatisticsHelper.reportClick(context, "ktv_click_lbs_group");
            if (firstLoad) {
                clickStatsPending = true;
                ApmManager.getInstance().startTiming(ApmDataEnum.KTV_LBS_GROUP, -2L);
                if (tangLoadModel != null) {
                    tangLoadModel.loadTang(tangId);
                }
            }

            int ispresident;
            // When a tang is already known, the source-4 enter report is sent at once.
            if (groupTangInfo != null && groupTangInfo.getTangId() > 0) {
                if (getOwnerFlag(groupTangInfo) == 1) {
                    //群主
                    ispresident = 2;
                } else {
                    ispresident = 1;
                }
                StatisticsHelper.reportEvent(context, "ktv_lbs_entergroup", groupTangInfo.getTangId() + "#4#" + ispresident);
            }
        }
    }

    /**
     * Dead tabs are skipped. The selected tab becomes visible and unhidden, the others hidden, and
     * the scroll layout follows the selected tab's scrollable view.
     */
    @Override
    public void onTabSelected(int pageIndex) {
        for (int i = 0; i < tabFragments.length; i++) {
            LBSNearbyGroupTabBaseFragment tabFragment = tabFragments[i];
            if (tabFragment == null || !tabFragment.isAlive()) {
                continue;
            }
            if (pageIndex == i) {
                tabFragment.onFragmentVisibilityChanged(true);
                tabFragment.setHidden(false);
                if (listView != null && listView.getScrollableLayout() != null) {
                    ScrollableHelper.ScrollableContainer mScrollableContainer = (ScrollableHelper.ScrollableContainer) tabFragment;
                    listView.getScrollableLayout().getHelper().setCurrentScrollableContainer(mScrollableContainer.getScrollableView());
                }
            } else {
                tabFragment.onFragmentVisibilityChanged(false);
                tabFragment.setHidden(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * An event for the tang already shown is ignored. Otherwise the id, place and coordinates are
     * swapped in, and the list is set refreshing.
     */
    public void onEventMainThread(AddressChangeEvent event) {
        if (event == null || !isAlive()) {
            return;
        }
        NearbyTangInfo tangInfo = event.tangInfo;
        if (tangLoadModel == null || tangInfo == null) {
            return;
        }
        if (tangInfo.getTangId() == tangId) {
            return;
        }

        StatisticsHelper.reportClick(context, "ktv_click_lbs_group_address");
        // Makes the next first-type result report source 5.
        fromAddressChange = true;
        addressPending = false;
        tangId = tangInfo.getTangId();
        refreshGaodeId = tangInfo.getGaodeId();
        refreshName = tangInfo.getTangName();
        tangLongitude = tangInfo.getLongitude();
        tangLatitude = tangInfo.getLatitude();

        listView.getRefreshView().onRefreshing();
    }

    /**
     * Events 291 and 293 carry a String in obj. Event 292 carries the entity in objs[0] and a
     * boolean in objs[1]; when the boolean is false, the lead opus is cleared.
     */
    public void onEventMainThread(final GroupRefreshEvent event) {
        if (event == null || !isAlive()) {
            return;
        }
        switch (event.event) {
            case 291:
                if (listView != null) {
                    listView.onTangChanged((String) event.obj);
                }

                break;
            case 293:
                if (listView != null) {
                    listView.onNotifyUpdated((String) event.obj);
                }
                break;
            case 292:
                if (event.objs != null && event.objs.length >= 2 && listView != null) {
                    // The unboxing cast throws if objs[1] is not a Boolean.
                    listView.setLeadOpus(((boolean) event.objs[1]) ? (TangLeadOpusEntity) event.objs[0] : null);
                }
                break;
            default:
                break;
        }
    }

    //Fragment生命周期
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (tabFragments != null) {
            for (AbsFrameworkFragment fragment : tabFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        // Forwards the pause to each live tab.
        super.onFragmentPause();
        if (tabFragments != null) {
            for (AbsFrameworkFragment fragment : tabFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The model is released first, and loading is cleared so that a new view does not start
        // blocked.
        if (tangLoadModel != null) {
            tangLoadModel.release();
        }
        loading = false;
        if (swipeDelegate != null && swipeDelegate.getViewPager() != null) {
            swipeDelegate.getViewPager().release();
        }
        // Live tabs tear down their views before this fragment's super call.
        if (tabFragments != null) {
            for (AbsFrameworkFragment fragment : tabFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onDestroyView();
                }
            }
        }
        super.onDestroyView();
    }

    public GroupTangInfo getGroupTangInfo() {
        return this.groupTangInfo;
    }

    /**
     * Returns 1 when the tang's player id equals the current user's and 0 otherwise, including for
     * null info or null player.
     */
    public int getOwnerFlag(GroupTangInfo info) {
        int ownerFlag = 0;
        if (info != null && info.getPlayerBase() != null &&
                info.getPlayerBase().getPlayerId() == UserManager.getPlayerId()) {
            ownerFlag = 1;
        }
        return ownerFlag;
    }

    @Override
    public void onClick(View view) {
        // Tracking runs before handling, and its failures are swallowed so the click still goes
        // through.
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
            // 统计失败不影响点击
        }
        handleClick(view);
    }
}
