/*
 * Shows one of two lists of events for sung works, picked by the "extra_type" argument. Type 0 is
 * a recommend list paged by number from a cache of opus ids; type 1 is a follow list paged by the
 * last feed id and the count of events held. loadData checks the loading flag, login and network,
 * resets the page on a fresh load, then fetches through the loader. The callbacks passed to
 * loadOpusList in onActivityCreated hand each response to onDataLoaded or onLoadFailed, which set
 * the adapter's footers and the scroll listener's flags. ScrollLoadListener asks for the next page
 * near the end of the list, and EventBus events prune or reload the list.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.network.NetworkStatus;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceKey;
import com.zaltatro.common.useraccount.UserLoginEvent;
import com.zaltatro.common.useraccount.UserStateEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.dto.sing.event.EventDynamicHotInfo;
import com.zaltatro.dto.sing.event.EventDynamicInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserInfoHelper;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.elder.ktv.adapter.DynamicKtvOpusAdapter;
import com.zaltatro.ktv.android.elder.ktv.panel.DynamicFeedPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.DynamicTabPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.OpusListLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.zone.event.OpusDeleteEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 老年版广场
 */
public class ElderKtvSquareSubFragment extends DelegateFragment {
    /**
     * Ids from the recommend list's first page, sliced by getOpusIds for later requests;
     * addOpusIdsToCache replaces them rather than merging.
     */
    private final List<Long> opusIds = new ArrayList<>();

    private static final String TAG = "DynamicHotFragment";

    /**
     * 0 selects the recommend list and 1 the follow list; it stays 0 when the fragment has no
     * arguments.
     */
    private int listType;
    /**
     * Cursor for follow requests: the feed id of the last event with a positive feed id in the
     * latest non-empty batch.
     */
    private long lastFeedId = 0;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicKtvOpusAdapter feedAdapter;
    private ScrollLoadListener scrollListener;

    /**
     * Raised just before a fetch is issued and cleared by both callbacks; loadData returns early
     * while it is set.
     */
    private boolean loading = false;

    /**
     * Recommend: a 1-based page number incremented per non-empty batch. Follow: reset to 0, then
     * set to the number of events held, so it acts as an offset.
     */
    private int page = 1;
    private boolean showEmptyOnLoad = true;
    /**
     * Set in onCreate so that setUserVisibleHint records no trace for a visibility change that
     * arrives before creation.
     */
    private boolean pageTracked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listType = getArguments().getInt("extra_type");
        }

        // Follow buttons are enabled only in the recommend list.
        feedAdapter = new DynamicKtvOpusAdapter.Builder(this)
                .setFollowEnabled(listType == 0)
                .setSource(2)
                .build();
        // A footer tap starts a fresh load, which resets page, rather than asking for the next
        // page.
        feedAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        // Delivers the onEventMainThread handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        pageTracked = true;
        FlutterTraceHelper.trace(
                new EasyTraceEvent(listType == 0 ? EasyTraceKey.ELDER_SQUARE_RECOMMEND : EasyTraceKey.ELDER_SQUARE_FOLLOW));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_ktv_dynamic_hot_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.kg_dynamic_hot_recycler_view);
        // The layout manager is kept in a field so ScrollLoadListener can read the item count and
        // the last visible position.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addOnScrollListener(scrollListener = new ElderKtvSquareSubFragment.ScrollLoadListener());

        // Only the follow list gets this custom empty view and login tip; the recommend list keeps
        // the adapter's defaults.
        if (listType == 1) {
            View emptyView = getLayoutInflater().inflate(R.layout.ktv_net_err_display, recyclerView, false);
            View picHeader = emptyView.findViewById(R.id.ktv_no_wifi_pic_header);

            picHeader.setBackgroundResource(R.drawable.ktv_social_category_icon_concern);
            TextView title = (TextView) emptyView.findViewById(R.id.ktv_no_wifi_px);
            title.setText("你还没有关注好友哦");

            TextView subTitle = (TextView) emptyView.findViewById(R.id.ktv_no_wifi_action_title);
            subTitle.setText("听热门作品关注好声音或邀请好友来K歌");

            KGCommonButton smartButton = (KGCommonButton) emptyView.findViewById(R.id.ktv_no_wifi_action2);
            smartButton.setText("去热门");
            smartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the parent's pager to page 0; exceptions are only printed, so a
                    // missing delegate or pager does not crash the tap.
                    if (getParentFragment() instanceof ElderKtvSquareFragment) {
                        try {
                            ((ElderKtvSquareFragment) getParentFragment()).getSwipeDelegate().getViewPager().setCurrentItem(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            View rdBtn = emptyView.findViewById(R.id.kg_ktv_no_wifi_recommend_header);
            rdBtn.setVisibility(View.VISIBLE);
            rdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragmentContainer.switchToTab(3, 1, true);
                }
            });

            View haderBtn = emptyView.findViewById(R.id.ktv_no_wifi_head);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#FFFFD960"));
            int raduis = DensityUtils.dip2px(10f);
            // The array holds four x/y radius pairs: top-left, top-right, bottom-right, then
            // bottom-left. Only the bottom-left corner stays square; the rest are rounded by 10dp.
            gradientDrawable.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, 0, 0});
            haderBtn.setBackgroundDrawable(gradientDrawable);

            feedAdapter.setEmptyView(emptyView);
            feedAdapter.setLoginTip("登录后查看关注的人的K歌动态");
        }
        if (getArguments() != null) {
            // Stored in the inherited mPagePath field and returned by getPagePath.
            mPagePath = getArguments().getString("KEY_SOURCE_PATH");
        }
    }

    private OpusListLoader dataModel;

    /**
     * Created lazily, so listType is already read from the arguments when the loader type is
     * chosen.
     */
    private OpusListLoader getDataModel() {
        if (dataModel == null) {
            dataModel = listType == 0 ? new DynamicFeedPanel(this) : new DynamicTabPanel(this);
        }

        return dataModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDataModel().loadOpusList(new Action1<ProtocolDataResult>() {
            @Override
            public void call(ProtocolDataResult response) {
                // 不管loadSucess还是loadError都要恢复为未加载状态
                // It is reset first, so the next page that a short answer asks for in onDataLoaded
                // is not dropped.
                loading = false;
                if (response.getStatus() == ProtocolDataResult.SUCCESS) {
                    DebugLog.e("lzq-ktv", "GetProtocolDataObj Success");
                    // A success with no data ends the load. It shows the empty view when
                    // showEmptyOnLoad is set or the state is empty; otherwise it does so only if
                    // the adapter holds no events.
                    if (response.getData() == null) {
                        loading = false;
                        if (showEmptyOnLoad || response.getState() == ProtocolDataResult.STATE_EMPTY) {
                            feedAdapter.setEmptyShown(true);
                        } else if (feedAdapter != null && feedAdapter.isEventListEmpty()) {
                            feedAdapter.setEmptyShown(true);
                        }

                        return;
                    }

                    if (response.getData() instanceof EventDynamicHotInfo) {
                        EventDynamicHotInfo hotInfo = (EventDynamicHotInfo) response.getData();

                        // Ids are cached only from page 1, so every later recommend page slices
                        // the same list.
                        if (page == 1) {
                            int opusIds[] = hotInfo.getOpusIds();
                            if (opusIds != null && opusIds.length > 0) {
                                addOpusIdsToCache(opusIds);
                            }
                        }
                        onDataLoaded(hotInfo.getEventOpusInfo());
                    } else if (response.getData() instanceof EventDynamicInfo) {
                        EventDynamicInfo hotInfo = (EventDynamicInfo) response.getData();
                        onDataLoaded(hotInfo.getEventOpusInfo());
                    }
                } else {
                    DebugLog.e("lzq-ktv", "GetProtocolDataObj Fail");
                    // Ignored errors leave the list and footers unchanged. Only loading is reset
                    // above.
                    if (!response.getError().equals(ProtocolError.UNREPORTED_ERROR)) {
                        onLoadFailed(response.getMessage());
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable errorThrowable) {
                DebugLog.e("lzq-ktv", "mDataLoadModel:" + errorThrowable.getMessage());
                // A thrown error always shows the button footer, whether or not events are already
                // listed.
                feedAdapter.setButtonFooterShown(true);
                loading = false;
            }
        });

        // 首次自动加载数据
        loadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Adds a trace each time the page becomes visible after creation, besides the one from
        // onCreate.
        if (pageTracked && isVisibleToUser) {
            FlutterTraceHelper.trace(
                    new EasyTraceEvent(listType == 0 ? EasyTraceKey.ELDER_SQUARE_RECOMMEND : EasyTraceKey.ELDER_SQUARE_FOLLOW));
        }

    }

    /* 添加本页获取的动态id到opusIds里 */
    private void addOpusIdsToCache(int[] opusIds) {
        // An array with zero or one id keeps the previous cache; for example, [7] is ignored.
        if (opusIds == null || opusIds.length <= 1) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "addOpusIdToCache " + opusIds);
        }

        // The cache is replaced as a whole, not appended to.
        this.opusIds.clear();
        for (int i = 0; i < opusIds.length; i++) {
            this.opusIds.add((long) opusIds[i]);
        }
    }

    @SuppressWarnings("unchecked")
    private void onDataLoaded(List<EventInfo> result) {
        if (CollectionUtils.isNotEmpty(result)) {
            if (listType == 1) {
                // Scans from the end for the last event with a positive feed id. For feed ids [5,
                // 9, 0], lastFeedId becomes 9. If no event has one, the previous cursor is kept.
                for (int i = result.size() - 1; i >= 0; i--) {
                    EventInfo eventInfo = result.get(i);
                    if (eventInfo != null && eventInfo.getFeedId() > 0) {
                        lastFeedId = eventInfo.getFeedId();
                        break;
                    }
                }
            }

            // 更新数据
            scrollListener.setLoadingMore(false);
            // A first page (recommend page 1, follow page 0) replaces the list; any other page is
            // appended.
            if ((listType == 0 && page == 1) || (listType == 1 && page == 0)) {
                feedAdapter.setEvents(result);
            } else {
                feedAdapter.appendEvents(result);
            }
            feedAdapter.setNoMoreShown(false);
            feedAdapter.setLoadMoreShown(true);

            scrollListener.setActive(true);
            if (listType == 0) {
                // For example, recommend page 1 becomes 2. A follow list holding 20 events after
                // this batch sends 20 on the next request.
                page++;
            } else {
                page = feedAdapter.getEvents().size();
            }


            // A short list asks for more at once. For example, 3 events held triggers another
            // load, and this repeats until 5 are held or a batch comes back empty.
            if (feedAdapter.getEvents().size() < 5) {
                loadMore();
            }

        } else {
            // An empty batch with events already shown marks the end: the no-more footer appears
            // and scroll loading stops. With no events, the empty view is shown.
            if (CollectionUtils.isNotEmpty(feedAdapter.getEvents())) {
                feedAdapter.setNoMoreShown(true);
                feedAdapter.setLoadMoreShown(false);

                scrollListener.setActive(false);
            } else {
                feedAdapter.setEmptyShown(true);
            }
        }
    }

    private void onLoadFailed(String msg) {
        // With no events, the retry button shows and scroll loading stops. Otherwise a toast
        // appears, both footers hide, and scroll loading stays active, so the next scroll retries.
        if (feedAdapter.isEventListEmpty()) {
            feedAdapter.setButtonFooterShown(true);
            scrollListener.setActive(false);
        } else {
            showToast("加载失败");
            feedAdapter.setNoMoreShown(false);
            feedAdapter.setLoadMoreShown(false);
            scrollListener.setActive(true);
        }
        // Clears the in-flight mark so ScrollLoadListener can fire again.
        scrollListener.setLoadingMore(false);
    }

    private void loadData(final boolean loadMore) {
        // Drops every call while a fetch is outstanding, whether it comes from scrolling, a footer
        // tap or a login event.
        if (loading) return;

        // A logged-out follow list only shows the login footer and makes no request.
        if (!UserInfoHelper.isLogin() && listType == 1) {
            feedAdapter.setLoginFooterShown(true);
            return;
        }

        // Offline with no events shows the retry button; with events, it hides the load-more
        // footer and clears the scroll flag so a later scroll can retry.
        if (!NetworkStatus.isConnected()) {
            DensityUtils.showNetworkErrorToast(getContext());

            if (CollectionUtils.isEmpty(feedAdapter.getEvents())) {
                feedAdapter.setButtonFooterShown(true);
                showToast("网络未连接");
            } else {
                feedAdapter.setLoadMoreShown(false);
                scrollListener.setLoadingMore(false);
                showToast("网络未连接");
            }
            return;
        }


        // Same handling as the check above, but without the network error toast.
        if (!DensityUtils.isWifiOrMobileConnected(getContext())) {
            if (CollectionUtils.isEmpty(feedAdapter.getEvents())) {
                feedAdapter.setButtonFooterShown(true);
                showToast("网络未连接");
            } else {
                feedAdapter.setLoadMoreShown(false);
                scrollListener.setLoadingMore(false);
                showToast("网络未连接");
            }
            return;
        }

        if (!loadMore) {
            // A fresh load restarts at the first page: 1 for recommend, 0 for follow. Load-more
            // keeps the page that onDataLoaded advanced.
            page = listType == 0 ? 1 : 0;
        }

        // 界面处理
        if (loadMore) {
            feedAdapter.setLoadMoreShown(true);
        } else {
            feedAdapter.setNoticeShown(true);
        }

        // 加载数据
        LoginHelper.requireLogin(getContext(), new Runnable() {
            @Override
            public void run() {
                // The flag is set inside the runnable, right before the fetch, so it is raised
                // only when a fetch is actually issued.
                loading = true;
                getDataModel().fetchOpusPage(
                        UserInfoHelper.getUserId(),
                        listType == 0 ? getOpusIds() : Collections.singletonList(lastFeedId),
                        page,
                        null
                );
            }
        }, true);
    }

    private List<Long> getOpusIds() {
        List<Long> opuds = opusIds;
        // The recommend list pages through the cached ids in slices of 10. Page 1 sends the whole
        // cache. For page 2 with 25 cached ids, start=10 and end=20, so ids 10..19 are sent. With
        // 15 cached ids, the slice is 10..14. With 10 or fewer, the slice is empty.
        if (CollectionUtils.isNotEmpty(opuds) && page > 1) {
            // The clamp is a guard; inside this branch page is already above 1.
            int page = this.page <= 0 ? 1 : this.page;
            int end = page * 10;
            int start = (page - 1) * 10;
            int size = opuds.size();
            if (size > end) {
                size = end;
            } else if (size > start) {

            } else {
                // The cache ends before this page's start, so no ids are left: the slice starts at
                // the cache's end and is empty.
                start = size;
            }

            // Bounds are checked before subList so it cannot throw. When start equals size, the
            // result is an empty list.
            if (start >= 0 && size <= opuds.size() && start <= size) {
                opuds = opuds.subList(start, size);
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "getOpusIds " + opuds);
        }

        return opuds;
    }

    private void loadMore() {
        loadData(true);
    }

    @Override
    public String getIdentifier() {
        String name = super.getIdentifier();

        // Falls back to a path per list type when the base class gives no identifier.
        if (TextUtils.isEmpty(name)) {
            if (listType == 0) {
                name = "/首页/唱歌/广场/推荐";
            } else {
                name = "/首页/唱歌/广场/关注";
            }
        }

        return name;
    }

    public void onEventMainThread(OpusDeleteEvent event) {
        if (event == null || !isAlive()) return;

        long opusId = event.opusId;
        final List<EventInfo> events = feedAdapter.getEvents();

        if (!CollectionUtils.isEmpty(events)) {
            // Removes only the first event whose opus id matches, then breaks, so the for-each
            // never continues over the list it just changed.
            for (EventInfo info : events) {
                if (info.getOpusBaseInfo() != null && info.getOpusBaseInfo().getOpusId() == opusId) {
                    events.remove(info);
                    break;
                }
            }

            // The removal acts on the list getEvents returned; the empty view is shown if nothing
            // is left, then the adapter is redrawn.
            if (feedAdapter.isEventListEmpty()) {
                feedAdapter.setEmptyShown(true);
            }
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(UserLoginEvent event) {
        // A login change reloads from the first page, unless a fetch is already in flight.
        loadData(false);
    }

    public void onEventMainThread(UserStateEvent event) {
        // A user-state change reloads the same way.
        loadData(false);
    }

    public String getPagePath() {
        return mPagePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The loader is created here if no load ever made it.
        getDataModel().refresh();

        if (feedAdapter != null) {
            feedAdapter.release();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Stays inactive until the first non-empty batch. Once the scroll goes idle with the last
     * visible position within threshold of the end, it marks itself busy and loads the next page.
     * With 30 items, any position of 25 or more triggers a load.
     */
    public class ScrollLoadListener extends RecyclerView.OnScrollListener {
        private int lastVisibleItem, totalItemCount;
        /**
         * Set here before loadMore and cleared by onDataLoaded, onLoadFailed and loadData's
         * offline branches; while set, idle scrolls trigger nothing.
         */
        private boolean loadingMore;
        private boolean active = false;

        private int threshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!active) return;

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!loadingMore && lastVisibleItem >= totalItemCount - threshold) {
                    setLoadingMore(true);
                    loadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        public void setLoadingMore(boolean loadingMore) {
            this.loadingMore = loadingMore;
        }

        /**
         * Turned on after a non-empty batch or a failure on a non-empty list, and off at the end
         * of the list or on a failure with no events.
         */
        public void setActive(boolean active) {
            this.active = active;
        }

    }
}
