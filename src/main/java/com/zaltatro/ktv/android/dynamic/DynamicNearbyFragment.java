/*
 * Shows a "nearby" feed: it finds the device's location, loads pages of nearby posts through a
 * presenter, and fills a pull-to-refresh list with them. The location callback either loads the
 * first page directly with an area id passed in the fragment arguments, or reverse-geocodes the
 * position to get that id first. Results come back through a single subscription and are routed by
 * the initialLoad flag and the result source, to bindFirstPage or to handleLoadedPage. When a page
 * holds posts that received gifts, a second asynchronous gift query finishes the page in
 * attachGiftInfo. The loading, initialLoad and pageIndex fields are shared by all of these paths
 * and decide what happens next.
 */
package com.zaltatro.ktv.android.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.DynamicPeopleListEventInfo;
import com.zaltatro.dto.sing.event.EventDynamicNearbyInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.common.location.LocationCallback;
import com.zaltatro.ktv.android.common.location.LocationHelper;
import com.zaltatro.ktv.android.common.time.ServerTime;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.NearbyAdapter;
import com.zaltatro.ktv.android.dynamic.delegate.NearbyHeaderView;
import com.zaltatro.ktv.android.dynamic.presenter.DynamicNearbyPresenter;
import com.zaltatro.ktv.android.nearby.delegate.NearbyBottomBar;
import com.zaltatro.ktv.android.nearby.util.CoordinateUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.GiftInfoProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 动态：附近模块
 */
public class DynamicNearbyFragment extends KtvSwipeBaseFragment implements View.OnClickListener{

    /**
     * Stays true while the first-page cycle is running. It decides which handler gets a result,
     * and whether the gift query uses queryInitial or queryMore. resetLoadState and
     * handleLoadFailure clear it.
     */
    private boolean initialLoad = true;
    /**
     * Stops overlapping requests. It is set before every presenter call and cleared when a result
     * is applied or fails; while the gift query is pending it stays set.
     */
    private boolean loading = false;
    /**
     * Next page number sent to loadPage. Pull-down and retries reset it to 1, and it is
     * incremented only after a non-initial page is applied, so pull-up always asks for the
     * following page (after page 1 is shown it is 2).
     */
    private int pageIndex = 1;
    /**
     * Area id used by every load. It comes from the "key_gaode_id" argument (empty if absent) or
     * from reverse geocoding; an empty value makes a successful location fix start reverse
     * geocoding instead of loading.
     */
    private String aoiGaodeId;
    private double latitude; // 用户当前纬度(精确到小数点后六位)
    private double longitude; // 用户当前经度(精确到小数点后六位)
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private NearbyAdapter adapter;
    private DynamicNearbyPresenter presenter;
    /**
     * Opus list from a page-1 result. buildEventList consumes it and sets it to null, so the
     * people row is inserted only once per page-1 fill.
     */
    private List<LBSOpus> opusList;

    /**
     * Last gift list returned by the gift query. A failed query leaves the previous list in place,
     * and attachGiftInfo matches against whatever it holds.
     */
    private List<EventSendGiftInfo> giftInfos = new ArrayList<>();
    /**
     * Reused buffer that attachGiftInfo clears and refills with the page's entities before
     * building list items.
     */
    private List<NearbyDynamicEntity> entities = new ArrayList<>();
    /**
     * Feed ids of posts on the current page that received gifts; collectGiftFeeds rebuilds it on
     * each page, and a non-empty list sends the page through the gift query.
     */
    private List<Long> feedIds = new ArrayList<>();
    /**
     * Opus ids collected alongside feedIds; only posts with opus info add one, so it can be
     * shorter than feedIds.
     */
    private List<Long> opusIds = new ArrayList<>();

    /**
     * Set only by the location callbacks. While false, pull-down, pull-up and error-view retries
     * show the location error instead of loading.
     */
    private boolean locationReady; // 是否已定位成功
    protected boolean locationDialogShown = false;
    protected boolean hasLocationPermission = false;
    protected LocationHelper locationHelper; //定位

    private NearbyBottomBar bottomBar;
    private NearbyHeaderView headerView;

    @Override
    public void scrollToTop() {
        if (adapter != null && !adapter.isEmpty()) {
            // Does nothing on an empty adapter, so a list that shows only its header is not
            // scrolled.
            listView.setSelection(0);
        }
    }

    /**
     * 页面为可见时，发起数据请求
     */
    public void handlePageSelected(boolean needToRefresh) {
        // pageHidden is the inherited visibility flag; showLocationError and the geocode callback
        // read it to skip dialogs, toasts and loads while the page is off screen.
        pageHidden = !needToRefresh;
        if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "onPageSelected: " + needToRefresh + " isLoading:" + loading);
        // Reloads only when the page becomes visible, no request is in flight and the list has no
        // items. Switching back to a page that already has data does not refetch.
        if (needToRefresh && !loading && adapter != null && adapter.isEmpty() && presenter != null) {
            initialLoad = true;
            loading = true;
            presenter.loadFirstPage(0, aoiGaodeId, pageIndex, latitude, longitude);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d1, null);
    }

    @Override
    public void onDestroyView() {
        // The LocationHelper is a shared instance that initLocationTask disabled and gave a
        // listener capturing this fragment. Resetting it here stops callbacks into a destroyed
        // view and leaves it enabled for other users.
        LocationHelper.getInstance(activity).locating = false;
        LocationHelper.getInstance(activity).setEnabled(true);
        LocationHelper.getInstance(activity).setListener((LocationCallback.Listener) null);
        if (presenter != null) {
            presenter.cancel();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (listView != null) listView.setOnScrollListener(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasLocationPermission holds the enabled state seen at creation; onResume compares it
        // with the current state to detect that the user turned location on in settings.
        locationHelper = LocationHelper.getInstance(KGCommonApplication.getContext());
        hasLocationPermission = locationHelper.isEnabled();
        Bundle bd = getArguments();
        if (bd != null) {
            aoiGaodeId = bd.getString("key_gaode_id", "");
        }
        presenter = new DynamicNearbyPresenter(this);
        initViews(view);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "onFragmentFirstStart");
        // Single entry point for all presenter results. Successful data goes to bindFirstPage
        // while initialLoad is true or the source is the first page, otherwise to
        // handleLoadedPage; a non-success status goes to handleLoadFailure.
        presenter.subscribe(new Action1<LoadResult>() {
            @Override
            public void call(LoadResult r) {
                handleResult(r);
            }

            public void handleResult(LoadResult loadResult) {
                if (loadResult.getStatus() == LoadResult.STATUS_SUCCESS) {
                    // A successful but empty result during the initial cycle still calls
                    // resetLoadState, so the follow-up refresh runs. Later, it only shows the
                    // empty view when nothing is listed.
                    if (loadResult.getData() == null) {
                        loading = false;
                        listView.onRefreshComplete();
                        if (!initialLoad && loadResult.getSource() != LoadResult.SOURCE_FIRST_PAGE) {
                            if (adapter != null && adapter.isEmpty()) emptyView.showEmpty();
                        } else {
                            resetLoadState();
                        }
                    } else if (loadResult.getData() instanceof EventDynamicNearbyInfo) {
                        EventDynamicNearbyInfo info  = (EventDynamicNearbyInfo) loadResult.getData();
                        if (!initialLoad && loadResult.getSource() != LoadResult.SOURCE_FIRST_PAGE) {
                            handleLoadedPage(info);
                        } else {
                            bindFirstPage(info);
                        }
                    }
                } else {
                    handleLoadFailure();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleError(e);
            }

            public void handleError(Throwable throwable) {
                // Errors from the subscription are only logged, so loading stays as it was and the
                // refresh indicator is not stopped here.
                DebugLog.e("mDataLoadModel:" + throwable.getMessage());
            }
        });
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (!pageHidden && adapter != null) adapter.notifyDataChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when location was off before and is now on, typically after returning from the
        // settings screen opened by showLocationDialog. It hides the prompt bar and re-enables
        // pull-down, which showLocationError may have set to DISABLED, then restarts locating.
        if (locationHelper != null && !hasLocationPermission && locationHelper.isEnabled()) {
            if (bottomBar != null) bottomBar.setVisibility(View.GONE);
            if (listView != null) listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            hasLocationPermission = locationHelper.isEnabled();
            locationHelper.start();
        }
        if (!pageHidden && adapter != null) adapter.notifyDataChanged();
    }

    // 开启定位
    protected void showLocationDialog() {
        // Shown at most once per fragment instance, because the flag is never cleared.
        if (!locationDialogShown) {
            locationDialogShown = true;
            KtvDialogHelper.showDialog(activity, "无法定位", getString(R.string.rn), "开启定位", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 0 is sent through the hosting activity; the actual re-check
                    // happens in onResume, not in a result callback.
                    activity.startActivityForResult(intent, 0);
                    dialogInterface.dismiss();
                }
            }, getString(R.string.bl), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    private void initLocationTask() {
        // Disables the shared helper while this fragment owns it; onDestroyView re-enables it.
        LocationHelper.getInstance(activity).setEnabled(false);
        LocationHelper.getInstance(activity).setListener(new LocationCallback.Listener() {
            @Override
            public void onLocationReceived(LocationCallback.LocationResult locationResult, int type) {
                if (bottomBar != null) bottomBar.setVisibility(View.GONE);
                locationReady = true;
                // 校准为6位小数
                latitude = CoordinateUtils.round(locationHelper.getLatitude(), 6);
                longitude = CoordinateUtils.round(locationHelper.getLongitude(), 6);
                if (DebugLog.isDebug())
                    DebugLog.d("DynamicNearbyFragment", "initLbsTask.onReceive, mAoiGaodeId: " + aoiGaodeId + " mUserLatitude:" + latitude + " mUserLongitude:" + longitude);
                if (TextUtils.isEmpty(aoiGaodeId)) {
                    regeocodeLocation(latitude, longitude, false);
                } else {
                    initialLoad = true;
                    loading = true;
                    presenter.loadFirstPage(0, aoiGaodeId, pageIndex, latitude, longitude);
                }
            }

            @Override
            public void onLocationFailed(int type) {
                // A failed fix still loads the first page, with whatever coordinates the helper
                // holds. With locationReady false, resetLoadState does not trigger a refresh
                // afterwards.
                locationReady = false;
                initialLoad = true;
                loading = true;
                presenter.loadFirstPage(0, aoiGaodeId, pageIndex, locationHelper.getLatitude(), locationHelper.getLongitude());
            }
        });
        LocationHelper.getInstance(activity).start();
    }

    private void initViews(View parent) {
        bottomBar = new NearbyBottomBar(this, parent);
        listView = (KtvPullToRefreshListView) parent.findViewById(R.id.se);
        // The list is wrapped, so over-scroll is turned off on the inner ListView that
        // getRefreshableView returns.
        ListViewUtils.disableOverScroll((ListView) listView.getRefreshableView());
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        /**
         * 添加头布局
         */
        View header = LayoutInflater.from(activity).inflate(R.layout.d2, null);
        headerView = new NearbyHeaderView(this, header);
        listView.addHeaderView(header);
        // The header view is added before setAdapter, so the header sits above every adapter row.
        adapter = new NearbyAdapter(this, 6, listView);
        listView.setAdapter(adapter);
        addDelegate(headerView);
        /**
         * 无网络提示
         */
        emptyView= (KtvEmptyView) parent.findViewById(R.id.ad);
        // Starts in the loading state; hideAllView, showEmpty, showError or the prompt bar replace
        // it once a result or location error arrives.
        emptyView.showLoading();

        addDelegate(bottomBar);
        setListeners();
        initLocationTask();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                    listView.onRefreshComplete();
                } else if (!locationReady) {
                    listView.onRefreshComplete();
                    showLocationError();
                } else if (!loading) {
                    // Pull-down restarts from page 1; the result goes through handleLoadedPage,
                    // which replaces the list on page 1.
                    pageIndex = 1;
                    loading = true;
                    presenter.loadPage(0, aoiGaodeId, pageIndex, locationHelper.getLatitude(), locationHelper.getLongitude());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                    listView.hiddenFootLoading();
                } else if (!locationReady) {
                    listView.hiddenFootLoading();
                    showLocationError();
                } else if (!loading) {
                    // Pull-up keeps pageIndex, which already points at the next unloaded page.
                    loading = true;
                    presenter.loadPage(0, aoiGaodeId, pageIndex, locationHelper.getLatitude(), locationHelper.getLongitude());
                }
            }
        });

        // 错误视图点击事件监听器
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                } else if (!locationReady) {
                    if (locationHelper != null) {
                        locationHelper.start();
                    } else {
                        loading = true;
                        initialLoad = true;
                        // Reached only when locationHelper is null; the coordinate arguments here
                        // are passed as longitude then latitude.
                        presenter.loadFirstPage(0, aoiGaodeId, pageIndex, locationHelper.getLongitude(), locationHelper.getLatitude());
                    }
                } else {
                    emptyView.showLoading();
                    pageIndex = 1;
                    loading = true;
                    presenter.loadPage(0, aoiGaodeId, pageIndex, locationHelper.getLatitude(), locationHelper.getLongitude());
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    // Tracking failures are swallowed so that they never block the retry below.
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable unused) {
                }
                handleClick(view);
            }
        });
    }

    private void bindFirstPage(EventDynamicNearbyInfo eventDynamicInfo) {
        List<NearbyDynamicEntity> dynamicList = eventDynamicInfo.getTangFeedList();
        if (headerView != null) headerView.bind(eventDynamicInfo);
        if (CollectionUtil.isNotEmpty(dynamicList)) {
            // Fewer than 20 items marks the list as fully loaded; for example, 13 posts gives
            // loadFinish(true) and disables further pull-up loading.
            listView.loadFinish(dynamicList.size() < 20);
            collectGiftFeeds(dynamicList);
            if (feedIds.size() > 0) {
                // With gifts present, showing the page waits for the gift query; attachGiftInfo
                // then binds it in its initialLoad branch.
                requestGiftInfo(feedIds, opusIds, dynamicList);
            } else {
                loading = false;
                emptyView.hideAllView();
                listView.onRefreshComplete();
                // The first page is shown in random order; the gift path in attachGiftInfo binds
                // its initial list without shuffling.
                Collections.shuffle(dynamicList);
                List<EventInfo> eventInfos = buildEventList(dynamicList);
                adapter.setList(eventInfos);
                resetLoadState();
            }
        } else {
            loading = false;
            listView.onRefreshComplete();
            emptyView.hideAllView();
            emptyView.showEmpty();
            resetLoadState();
        }
    }

    private void resetLoadState() {
        // After this, new results are non-initial and go to handleLoadedPage. The manual refresh
        // runs only with a real location fix.
        initialLoad = false;
        if (locationReady) listView.onRefreshing(); // 手动触发下拉刷新
    }

    private void handleLoadedPage(EventDynamicNearbyInfo eventDynamicInfo) {
        List<NearbyDynamicEntity> dynamicList = eventDynamicInfo.getTangFeedList();
        // Only page 1 replaces the opus list and rebinds the header; later pages only append
        // posts.
        if (pageIndex == 1) {
            opusList = eventDynamicInfo.getOpusInfo();
            if (headerView != null) headerView.bind(eventDynamicInfo);
        }
        if (CollectionUtil.isNotEmpty(dynamicList)) {
            listView.loadFinish(dynamicList.size() < 20);
            collectGiftFeeds(dynamicList);
            if (feedIds.size() > 0) {
                requestGiftInfo(feedIds, opusIds, dynamicList);
            } else {
                emptyView.hideAllView();
                listView.onRefreshComplete();
                if (pageIndex == 1) {
                    if (CollectionUtil.isNotEmpty(dynamicList)) {
                        Collections.shuffle(dynamicList);
                        List<EventInfo> eventInfos = buildEventList(dynamicList);
                        adapter.setList(eventInfos);
                        adapter.notifyDataChanged();
                    }
                } else {
                    // Later pages are converted to items first, and the items are shuffled, then
                    // appended, so earlier rows keep their positions.
                    List<EventInfo> eventInfos = adapter.buildItems(dynamicList);
                    if (CollectionUtil.isNotEmpty(eventInfos)) {
                        Collections.shuffle(eventInfos);
                        adapter.addData(eventInfos);
                    }
                }
                // Advanced only after the page is applied; on the gift path attachGiftInfo does
                // this instead.
                pageIndex++;
                loading = false;
            }
        } else {
            listView.onRefreshComplete();
            // An empty page marks the end of the list; the empty view is shown only when nothing
            // was loaded before.
            listView.loadFinish(true);
            emptyView.hideAllView();
            if (adapter != null && adapter.isEmpty()) emptyView.showEmpty();
            loading = false;
        }
    }

    private void handleLoadFailure() {
        if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "handleDynamicFail");
        loading = false;
        emptyView.hideAllView();
        // Failure re-enables load-more, since loadFinish(false) leaves pull-up available for a
        // retry.
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        // After the initial cycle, a failure shows the full error view only on an empty list;
        // otherwise it shows a toast and keeps the existing rows.
        if (!initialLoad) {
            if (adapter != null && adapter.isEmpty()) {
                showErrorView();
            } else {
                showDataLoadError();
            }
        } else {
            // A failed initial cycle retries once as a normal page-1 load. Clearing initialLoad
            // first means a second failure takes the branch above instead of looping.
            initialLoad = false;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorView();
            } else {
                pageIndex = 1;
                if (locationReady) {
                    emptyView.showLoading();
                    loading = true;
                    presenter.loadPage(0, aoiGaodeId, pageIndex, locationHelper.getLatitude(), locationHelper.getLongitude());
                } else {
                    showLocationError();
                }
            }
        }
    }

    private void collectGiftFeeds(List<NearbyDynamicEntity> dynamicList) {
        opusIds.clear();
        feedIds.clear();
        for (int i = 0; i < dynamicList.size(); i++) {
            NearbyDynamicEntity item = dynamicList.get(i);
            // Only posts with a positive gift count and a positive feed id are queried. For
            // example, of posts with (gifts, feedId) = (2, 10), (0, 11), (3, 0), only feed 10 is
            // collected.
            if (item.getSendGiftNum() > 0 && item.getFeedId() > 0) {
                if (item.getOpusBaseInfo() != null) opusIds.add(item.getOpusBaseInfo().getOpusId());
                feedIds.add(item.getFeedId());
            }
        }
    }

    /**
     * 将所以数据转成相应的类型
     */
    private List<EventInfo> buildEventList(List<NearbyDynamicEntity> datas) {
        // Returns null for an empty or null input. Adapter methods receive that null unless the
        // callers check the list size first.
        List<EventInfo> infoList = null;
        if (CollectionUtil.isNotEmpty(datas)) {
            DynamicPeopleListEventInfo mDynamicPeopleListInfo=null;
            if(opusList!=null){
                mDynamicPeopleListInfo = new DynamicPeopleListEventInfo();
                mDynamicPeopleListInfo.setOpusInfo(opusList);
                // Type 103 marks the people-list row built from opusList.
                mDynamicPeopleListInfo.setEventType(103);
            }
            infoList = adapter.buildItems(datas);
            if (mDynamicPeopleListInfo!=null) {
                if (CollectionUtil.isEmpty(infoList)) {
                    infoList = new ArrayList<>();
                    infoList.add(mDynamicPeopleListInfo);
                } else {
                    // The people row goes in the second position, after the first post; with no
                    // post items it becomes the only row.
                    infoList.add(1,mDynamicPeopleListInfo);
                }
            }
        }
        // Cleared even when datas is empty, so the opus list from a page-1 result is used at most
        // once.
        opusList=null;
        return infoList;
    }

    private void requestGiftInfo(List<Long> feedIds,List<Long> opusIds, final List<NearbyDynamicEntity> entities) {
        GiftInfoProtocol protocol = new GiftInfoProtocol(activity);
        GiftInfoProtocol.GiftInfoCallback callback = new GiftInfoProtocol.GiftInfoCallback() {
            @Override
            public void onGiftInfoLoaded(List<EventSendGiftInfo> list) {
                // The query is asynchronous; isAlive drops callbacks that arrive after the
                // fragment has gone.
                if (DynamicNearbyFragment.this.isAlive()) {
                    giftInfos = list;
                    attachGiftInfo(entities);
                }
            }

            @Override
            public void onGiftInfoFailed(int code, String err, ProtocolError result) {
                if (DynamicNearbyFragment.this.isAlive()) {
                    // On failure the page is still shown, using the previous gift list, so posts
                    // may lack sender details.
                    attachGiftInfo(entities);
                }
            }
        };
        // The request type follows initialLoad as read when the call is made, matching whether
        // attachGiftInfo will bind the page as initial or as a later page.
        if (initialLoad) {
            protocol.queryInitial(ServerTime.now(), feedIds,opusIds, 5, callback);
        } else {
            protocol.queryMore(ServerTime.now(), feedIds,opusIds, 5, callback);
        }
    }

    private void attachGiftInfo(List<NearbyDynamicEntity> dynamicList) {
        emptyView.hideAllView();
        listView.onRefreshComplete();
        entities.clear();
        // Each post is compared with every gift entry; when several entries share a feed id, the
        // last one's sender wins.
        for (int i = 0; i < dynamicList.size(); i++) {
            NearbyDynamicEntity item = dynamicList.get(i);
            for (EventSendGiftInfo gift : giftInfos) {
                if (gift.getFeedId() == item.getFeedId()) {
                    // 完善打赏动态的打赏信息
                    item.setSendGiftPlayer(gift.getSendGiftPlayer());
                }
            }

            // 添加进当前dynamicEntities中
            entities.add(item);
        }
        // The initial path replaces the list and calls resetLoadState. Later pages follow the same
        // page-1 replace or append rules as handleLoadedPage, including advancing pageIndex.
        if (initialLoad) {
            List<EventInfo> eventInfos = buildEventList(entities);
            adapter.setList(eventInfos);
            resetLoadState();
        } else {
            if (pageIndex == 1) {
                if (CollectionUtil.isNotEmpty(entities)) {
                    Collections.shuffle(entities);
                    List<EventInfo> eventInfos = buildEventList(entities);
                    adapter.setList(eventInfos);
                    adapter.notifyDataChanged();
                }
            } else {
                List<EventInfo> eventInfos = adapter.buildItems(entities);
                if (CollectionUtil.isNotEmpty(eventInfos)) {
                    Collections.shuffle(eventInfos);
                    adapter.addData(eventInfos);
                }
            }
            pageIndex++;
        }
        loading = false;
    }

    private void showDataLoadError() {
        String msg = "数据加载失败，请刷新重试！";
        // Used while rows are already shown, so the failure only shows a toast; the text changes
        // when there is no connection.
        if (!NetworkUtils.isConnected(activity)) msg = "似乎没有网络哦，请刷新重试！";
        ToastUtils.show(activity, msg);
    }

    private void showErrorView() {
        String msg = getString(R.string.a1g);
        if (!NetworkUtils.isConnected(activity)) msg = "似乎没有网络哦，请刷新重试！";
        emptyView.setErrorMessage(msg);
        emptyView.showError();
        // Hides the location prompt bar so that it does not cover the error view.
        if (bottomBar != null) bottomBar.setVisibility(View.GONE);
    }

    private void showLocationError() {
        // Status 1 means location services are off, and 2 means they are on but no fix was
        // obtained.
        int status = !locationHelper.isEnabled() ? 1 : 2;
        emptyView.setErrorDrawable(com.zaltatro.ktv.R.drawable.tx);
        if (adapter != null && adapter.isEmpty()) {
            // With location off and an empty list, pull-down is disabled and the prompt bar is
            // shown instead of an error view; onResume undoes this once location is turned on.
            if (status == 1 && bottomBar != null) {
                emptyView.hideAllView();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                bottomBar.setVisibility(View.VISIBLE);
                if (!pageHidden) showLocationDialog();
            } else {
                emptyView.setErrorMessage(getResources().getString(R.string.p6));
                emptyView.showError();
            }
        } else {
            // When rows already exist, the user only gets a toast, and only while the page is
            // visible.
            if (!pageHidden) {
                String msg;
                if (status == 1) {
                    msg = getResources().getString(R.string.ro);
                } else {
                    msg = getResources().getString(R.string.p7);
                }
                ToastUtils.show(activity, msg);
                emptyView.hideAllView();
            }
        }
    }

    /**
     * 获取当前位置的信息
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void regeocodeLocation(final double latitude, final double longitude, final boolean fromPoi) {
        // Config value choosing the id format: 0 uses the AOI or POI id, 1 uses the formatted
        // address; any other value leaves aoiGaodeId unchanged.
        final int mapType = ConfigManager.getInstance().getInt(KtvConfigKeys.NEARBY_GAODE_ID_TYPE, 0);
        GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
        final LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Queries a 2000-unit radius around the point with the "autonavi" coordinate type.
        final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000, "autonavi");
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int error) {
                // Only result code 1000 is handled; any other code, or a null address, drops the
                // result silently and no load starts from here.
                if (error == 1000) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    if (regeocodeAddress != null) {
                        if (DebugLog.isDebug())
                            DebugLog.d("DynamicNearbyFragment", "regeocodeAddress: " + regeocodeAddress);
                        String formatAddress = regeocodeAddress.getFormatAddress();
                        List<AoiItem> aois = regeocodeAddress.getAois();// 获取AOI信息
                        if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "aois: " + aois);
                        // Without AOIs, the first POI's position is geocoded again to look for an
                        // area there. fromPoi limits this to one extra lookup.
                        if (CollectionUtil.isEmpty(aois)) {
                            List<PoiItem> pois = regeocodeAddress.getPois();
                            if (CollectionUtil.isEmpty(pois)) {
                                if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "regeocodeAddress.getPois(): " + regeocodeAddress.getPois());
                            } else {
                                if (pois.size() > 0) {
                                    PoiItem poi = pois.get(0);
                                    if (poi != null && poi.getLatLonPoint() != null) {
                                        LatLonPoint latLonPoint = poi.getLatLonPoint();
                                        if (!fromPoi) {
                                            regeocodeLocation(latLonPoint.getLatitude(), latLonPoint.getLongitude(), true);
                                        } else {
                                            // On the second lookup the POI branch is reached only
                                            // if that position also has no AOIs; the id then comes
                                            // from its first POI.
                                            if (mapType == 0) {
                                                aoiGaodeId = poi.getPoiId();
                                            } else if (mapType == 1) {
                                                aoiGaodeId = formatAddress;
                                            }
                                            if (!pageHidden && activity!= null) {
                                                // Loads only when visible, and only while still in
                                                // the initial cycle or with an empty list. The load
                                                // uses the fragment's rounded location, not the POI
                                                // position.
                                                if (initialLoad || (adapter != null && adapter.isEmpty())) {
                                                    emptyView.showLoading();
                                                    initialLoad = true;
                                                    loading = true;
                                                    presenter.loadFirstPage(0, aoiGaodeId , pageIndex, DynamicNearbyFragment.this.latitude, DynamicNearbyFragment.this.longitude);
                                                }
                                            } else {
                                                if (DebugLog.isDebug()) DebugLog.d("DynamicNearbyFragment", "onRegeocodeSearched.isHidden: " + pageHidden);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (aois.size() > 0) {
                                AoiItem aoi = aois.get(0);
                                // When mapType is 0 and the first AOI is null, aoiGaodeId is not
                                // updated, but the load below still runs with its current value.
                                if (mapType == 0 && aoi != null) {
                                    aoiGaodeId = aoi.getAoiId();
                                } else if (mapType == 1) {
                                    aoiGaodeId = formatAddress;
                                }
                                if (!pageHidden && activity!= null) {
                                    if (initialLoad || (adapter != null && adapter.isEmpty())) {
                                        emptyView.showLoading();
                                        initialLoad = true;
                                        loading = true;
                                        presenter.loadFirstPage(0,aoiGaodeId , pageIndex, DynamicNearbyFragment.this.latitude, DynamicNearbyFragment.this.longitude);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int error) {

            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        try {
            //统计页面
            DataCollector.getInstance().trackVisibility(this);
        } catch (Throwable ignored) {
        }
        // Visibility changes are passed on as page selection, so becoming visible can trigger the
        // empty-list reload.
        handlePageSelected(visible);
    }
}
