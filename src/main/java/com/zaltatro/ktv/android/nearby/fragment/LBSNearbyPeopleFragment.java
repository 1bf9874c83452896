/*
 * Shows a pull-to-refresh list of nearby opus and live-room entries, fetched through
 * OpusRankLoader and rendered by LbsOpusAdapter. Loads start from tab visibility (onLazyLoad,
 * onUserVisible, onRefreshData), from pull gestures and from the error view's click. Results come
 * back as CommandEvents to the subscriber set up in onFragmentFirstStart, which sends them to
 * showOpus, showOpusPage or onLoadFailed. Four shared fields tie this together: loading stops pull
 * gestures and onLazyLoad from starting a second request, firstLoad picks the initial path,
 * isActive chooses the location-based loadOpusNearby over plain loadOpus, and page is the next
 * page to request.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.nearby.adapter.LbsOpusAdapter;
import com.zaltatro.ktv.android.nearby.delegate.LocationSettingsDelegate;
import com.zaltatro.ktv.android.nearby.loader.OpusRankLoader;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import java.util.List;

import rx.functions.Action1;

public class LBSNearbyPeopleFragment extends LBSNearbyBaseFragment {

    // 当前Fragment是否被激活
    private boolean isActive = false;
    // 定位帮助类
    protected LocationHelper locationHelper;

    private KtvPullToRefreshListView listView;
    private LbsOpusAdapter adapter;
    private KtvEmptyView emptyView;
    /**
     * Bound to this fragment's view; showLoadError uses it to show the location settings view when
     * location permission is missing.
     */
    private LocationSettingsDelegate stateHelper;

    // 首次加载
    private boolean firstLoad = true;

    //是否正在加载开关
    private boolean loading = false;
    // 页数索引
    private int page = 1;
    /**
     * Page size sent with every request; a response shorter than this (for example 30 items of 50)
     * is taken as the last page through loadFinish(true).
     */
    private final int perPage = 50;

    /**
     * Created at the end of onViewCreated; the subscription made in onFragmentFirstStart receives
     * the result of every load it starts.
     */
    private OpusRankLoader dataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared helper that supplies the longitude and latitude for loadOpusNearby and the
        // permission check in showLoadError.
        locationHelper = LocationHelper.getInstance(KGCommonApplication.getContext());
        initViews(view);
        bindListeners();

        Bundle args = getArguments();
        // The fragment must be created with arguments; if the key is absent getInt returns 0, and
        // the block below is skipped.
        int currentIndex = args.getInt("ktvSwipeTabCurrentIndex");

        // When the index passed in is 1, the NEARBY_PEOPLE APM mark is recorded and
        // onTabShown(false) is called at once.
        if (currentIndex == 1) {
            ApmReporter2.getInstance().record(ApmDataEnum.NEARBY_PEOPLE, -2L);
            onTabShown(false);
        }
        dataLoader = new OpusRankLoader(this);
    }

    private void initViews(View view) {
        stateHelper = new LocationSettingsDelegate(this, view);
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.avf);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        ListViewUtil.setup((ListView) listView.getRefreshableView());

        adapter = new LbsOpusAdapter(this);
        listView.setAdapter(adapter);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        // The empty view stays in its loading state until the first result or failure replaces it.
        emptyView.showLoading();setLocationDelegate(stateHelper);
    }

    private void bindListeners() {
        // Both pull handlers first reset the pull UI before bailing out, with a toast when offline
        // or with showLoadError when the fragment is not active, so the spinner or footer never
        // stays visible.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    listView.onRefreshComplete();
                    return;
                }
                if (!isActive) {
                    showLoadError();
                    listView.onRefreshComplete();
                    return;
                }
                // Pull down resets page to 1, so a paged response replaces the list instead of
                // appending; a pull during a running load starts nothing new.
                if (!loading) {
                    page = 1;
                    loading = true;
                    dataLoader.loadOpusNearby(1, page, perPage, locationHelper.getLongitude(), locationHelper.getLatitude());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    listView.hiddenFootLoading();
                    return;
                }
                if (!isActive) {
                    showLoadError();
                    listView.hiddenFootLoading();
                    return;
                }
                if (!loading) {
                    loading = true;
                    // Requests the current page, which showOpusPage advanced after the last
                    // success; after page 1 loads, page is 2 and the result is appended.
                    dataLoader.loadOpusNearby(1, page, perPage, locationHelper.getLongitude(), locationHelper.getLatitude());
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions that resolve to no item are ignored.
                LBSOpus item = adapter.getItemT(position);
                if (item != null) {
                    //0是作品事件，1是直播事件
                    if (item.getEventType() == 0) {
                        KtvStatistics.onEvent(context, "ktv_click_lbs_people_song_view");
                        Bundle bundle = new Bundle();
                        bundle.putLong("PLAY_OPUS_ID_KEY", item.getOpusId());
                        bundle.putString("PLAY_OPUS_NAME_KEY", item.getOpusName());
                        bundle.putString("PLAY_OPUS_HASH_KEY", item.getOpusHash());
                        if (item.getPlayerBase() != null)
                            bundle.putInt("PLAY_OWNER_ID_KEY", item.getPlayerBase().getPlayerId());
                        bundle.putInt("PLAY_OPUS_PAGE_FROM_FOR_UMS", 1);
                        // The player receives the adapter's full list and the clicked position
                        // before PlayOpusFragment opens; the owner ID is only added when
                        // PlayerBase is present.
                        OpusPlayHelper.setPlayList(context, adapter.getItems(), position);
                        startFragment(PlayOpusFragment.class, bundle);
                    } else if (item.getEventType() == 1) {
                        int roomId = item.getRoomId();
                        PlayerBase playerBase = item.getPlayerBase();
                        // A live room opens only when both the room ID and the player ID are
                        // positive; otherwise the click does nothing.
                        if (roomId > 0 && playerBase != null && playerBase.getPlayerId() > 0) {
                            GotoLiveRoomHelper.startLiveRoomFragment(context, roomId, playerBase.getPlayerId(), 7);
                        }
                    }
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    return;
                }
                // When not active, the retry loads page 1 through loadOpus without coordinates and
                // leaves the empty view as it is.
                if (!isActive) {
                    loading = true;
                    dataLoader.loadOpus(1, 1, perPage);
                    return;
                }
                // When active, the retry shows loading, resets to page 1 and loads with the
                // current coordinates.
                emptyView.showLoading();
                page = 1;
                loading = true;
                dataLoader.loadOpusNearby(1, page, perPage, locationHelper.getLongitude(), locationHelper.getLatitude());
            }
        });
    }

    @Override public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // Success events whose data is an SLBSOpus are shown; success events with other data are
        // dropped; any other event type counts as a failure; stream errors are only logged.
        dataLoader.subscribe(new Action1<CommandEvent>(){

            @Override
            public void call(CommandEvent o) {
                handleEvent(o);
            }

            public void handleEvent(CommandEvent event) {
                if (event.getType() == CommandEvent.TYPE_SUCCESS) {
                    if (event.getData() instanceof SLBSOpus) {

                        final SLBSOpus sLBSOpus = (SLBSOpus) event.getData();
                        // The first result, and any full-mode request, replaces the list through
                        // showOpus; all other results go to paging with the page field as it is
                        // now.
                        if (firstLoad || event.getRequestMode() == CommandEvent.MODE_FULL) {
                            showOpus(sLBSOpus);
                        } else {
                            showOpusPage(sLBSOpus, page);
                        }
                    }
                } else {
                    onLoadFailed();
                }
            }
        }, new Action1<Throwable>(){

            @Override
            public void call(Throwable o) {
                handleError(o);
            }

            public void handleError(Throwable thr) {
                DebugLog.print("mDataLoadModel:" + thr.getMessage());
            }

        });
    }

    /**
     * Replaces the adapter contents, or shows the empty message when the list is empty, then
     * clears loading and hands over to onDataLoaded.
     */
    private void showOpus(SLBSOpus sLBSOpus) {
        List<LBSOpus> opusInfo = sLBSOpus.getOpusInfo();
        if (CollectionUtils.isNotEmpty(opusInfo)) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.setList(opusInfo);
            listView.loadFinish(opusInfo.size() < perPage);
            emptyView.hideAllView();
        } else {
            emptyView.setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
            emptyView.showEmpty();
        }
        loading = false;
        onDataLoaded();
    }

    private void onDataLoaded() {
        // Clearing firstLoad sends every later non-full result through showOpusPage; when active,
        // the list is then put into its refreshing state.
        firstLoad = false;
        // 处于激活状态时触发下拉刷新
        if (isActive) {listView.onRefreshing();}
    }

    /**
     * The page argument is the page field at dispatch: page 1 replaces the list and later pages
     * are appended. Only a non-empty result advances the field, so an empty later page leaves page
     * unchanged. An empty result with an empty adapter disables pulling and shows the empty
     * message; an empty result with existing items keeps the list as it is.
     */
    private void showOpusPage(SLBSOpus sLBSOpus, int page) {
        emptyView.hideAllView();
        List<LBSOpus> opusInfo = sLBSOpus.getOpusInfo();
        listView.onRefreshComplete();
        if (CollectionUtils.isNotEmpty(opusInfo)) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (page == 1) {
                adapter.setList(opusInfo);
            } else {   //后续页追加到列表末尾
                adapter.addData(opusInfo);
            }
            listView.loadFinish(opusInfo.size() < perPage);

            this.page++;
        } else {
            if (adapter != null && adapter.isEmpty()) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                emptyView.setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
                emptyView.showEmpty();
            }
        }
        loading = false;
    }

    /**
     * Resets all loading UI first. After the first load, an empty list gets the error view with
     * pulling disabled, and a non-empty list only gets a toast.
     */
    private void onLoadFailed() {
        loading = false;
        emptyView.hideAllView();
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        if (!firstLoad) {
            if (adapter != null && adapter.isEmpty()) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                showErrorView();
            } else {
                showErrorToast();
            }
        } else {
            // firstLoad is cleared before the retry below, so a second failure takes the branch
            // above instead of retrying again.
            firstLoad = false;
            // 判断网络
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showErrorView();
            } else {
                // On a first failure while online and active, loading is retried once with
                // coordinates from page 1; when not active, the location error is shown.
                page = 1;
                if (isActive) {
                    emptyView.showLoading();
                    loading = true;
                    dataLoader.loadOpusNearby(1, page, perPage, locationHelper.getLongitude(), locationHelper.getLatitude());
                } else {
                    // 定位加载失败的提示
                    showLoadError();
                }
            }
        }
    }


    /**
     * Error type 1 means no location permission and 2 means permission is granted. With an empty
     * list, type 1 hides the empty view, disables pulling and opens the location settings view,
     * while type 2 shows an error message. With items in the list a toast is shown instead, unless
     * the fragment is destroyed.
     */
    private void showLoadError() {
        int loadErrorType = 1;
        if (!locationHelper.hasLocationPermission()) {
            loadErrorType = 1;
        } else {
            loadErrorType = 2;
        }
        emptyView.setErrorDrawable(R.drawable.ue);
        // 数据是否为空
        if (adapter != null && adapter.isEmpty()) {
            // 显示无权限访问view
            if (loadErrorType == 1 && stateHelper != null) {
                emptyView.hideAllView();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                stateHelper.showView(0);
                onShowLocationSettings();
            } else {
                emptyView.setErrorMessage(getResources().getString(R.string.nu));
                emptyView.showError();
            }
        } else {
            if (!destroyed) {
                // 显示toast
                if (loadErrorType == 1) {
                    ToastUtils.showToast(context, getResources().getString(R.string.q_));

                } else {
                    ToastUtils.showToast(context, getResources().getString(R.string.nv));
                }
                emptyView.hideAllView();
            }
        }
    }

    private void showErrorToast() {
        String string = "数据加载失败，请刷新重试！";
        // Falls back to the no-network wording when there is no connection.
        if (!NetworkUtils.isNetworkConnected(context)) {
            string = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showToast(context, string);
    }

    private void showErrorView() {
        // Uses the resource message unless there is no connection, in which case the no-network
        // wording is shown.
        String string = getResources().getString(R.string.zk);
        String errorView = string;
        if (!NetworkUtils.isNetworkConnected(context)) {
            errorView = "似乎没有网络哦，请刷新重试！";
        }
        emptyView.setErrorMessage(errorView);
        emptyView.showError();
    }

    /**
     * Marks the fragment active; loads without coordinates only while the first load is still
     * pending and no request is running.
     */
    @Override protected void onLazyLoad() {
        isActive = true;
        if (!destroyed && context != null && firstLoad) {
            if (!loading) {
                loading = true;
                dataLoader.loadOpus(1, page, perPage);
            }
        }
    }

    /**
     * Marks the fragment inactive and always reloads page 1 without coordinates, without checking
     * loading.
     */
    @Override protected void onRefreshData(int tabIndex) {
        isActive = false;
        if (!destroyed && context != null) {
            loading = true;
            dataLoader.loadOpus(1, 1, perPage);
        }
    }

    @Override protected void onPoiSelected(PoiItem poiItem) {

    }

    @Override public void scrollToTop() {
        super.scrollToTop();
        // Scrolls only when the list has items.
        if (adapter != null && !adapter.isEmpty()) {
            listView.setSelection(0);
        }
    }

    @Override public void onUserVisible(boolean isRefresh) {
        super.onUserVisible(isRefresh);
        // On a refreshing visibility change, the click is counted. If the first load is still
        // pending, the APM mark is recorded and loadOpus starts without checking loading; the list
        // then returns to the top when it has items.
        if (isRefresh && context != null) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_people");
            if (firstLoad) {
                ApmReporter2.getInstance().record(ApmDataEnum.NEARBY_PEOPLE, -2L);
                loading = true;
                dataLoader.loadOpus(1, page, perPage);
            }
            if (adapter != null && !adapter.isEmpty()) {
                listView.setSelection(0);
            }
        }
    }
}
