/*
 * Shows a pull-to-refresh list of hot events with live rooms mixed in, fed by a
 * DynamicHotDataModel that is created and first loaded in onViewCreated and whose results are
 * received by the subscription made in onFragmentFirstStart. A successful result goes to
 * showHotInfo on the first load or a refresh-type result, and to appendHotInfo otherwise. Both
 * collect the feed ids of events that have gifts; when there are any, GiftInfoProtocol fetches the
 * gift senders and attachGifts fills the adapter. The loading, page and firstLoad fields decide
 * whether a new request may start and which branch handles it. Opus ids cached in PreferenceCache
 * for a day are passed with every load, in slices of 50.
 */
package com.zaltatro.ktv.android.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventDynamicHotInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.common.time.ServerTime;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.NearbyAdapter;
import com.zaltatro.ktv.android.dynamic.model.DynamicHotDataModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.GiftInfoProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.PreferenceCache;
import com.zaltatro.ktv.stat.StatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class DynamicHotFragment extends KtvSwipeBaseFragment implements View.OnClickListener {
    private KtvPullToRefreshListView refreshListView;
    private NearbyAdapter adapter;
    private KtvEmptyView emptyView;
    private DynamicHotDataModel dataModel;

    /**
     * Gift senders from the last successful gift request. A failed request leaves the previous
     * list in place, and attachGifts still matches against it.
     */
    private List<EventSendGiftInfo> giftInfos = new ArrayList<>();
    /**
     * Cleared and refilled by each attachGifts call before being handed to the adapter.
     */
    private List<EventInfo> eventInfos = new ArrayList<>();
    /**
     * Replaced by the live rooms of each response; insertLiveRooms clears it after use.
     */
    private List<EventInfo> liveRoomInfos = new ArrayList<>();
    /**
     * Live rooms already inserted, matched by room id, so a room is not inserted twice until a
     * pull-down calls resetState.
     */
    private List<EventInfo> shownLiveRooms = new ArrayList<>();

    /**
     * Rebuilt by collectFeedIds for each response; only events with gifts contribute.
     */
    private List<Long> feedIds = new ArrayList<Long>();
    private List<Long> opusIds = new ArrayList<Long>();

    /**
     * Set before every model load and cleared once the result is handled; the pull handlers and
     * onVisibleChanged start nothing while it is set.
     */
    private boolean loading = false;
    /**
     * One-based page into the cached opus ids. It advances after each page is appended and is
     * reset to 1 by a pull-down, an error-view retry or a retry after a failed first load.
     */
    private int page = 1;
    /**
     * Stays true until startRefresh runs or the first load fails; while true, loadFirst,
     * requestFirst and showHotInfo are used.
     */
    private boolean firstLoad = true;

    @Override
    public void scrollToTop() {
        // Jumps to the top only when something is listed.
        if (adapter != null && !adapter.isEmpty()) {
            refreshListView.setSelection(0);
        }
    }

    public void onVisibleChanged(boolean visible) {
        invisible = !visible;
        if (visible) {//可见
            //热门统计
            StatHelper.onEvent(context, "ktv_click_dynamic_hot");
            // Reloads on becoming visible only when no request is running and the list is empty,
            // for example after an empty or failed result.
            if (!loading && adapter != null && adapter.isEmpty()) {
                loading = true;
                if (firstLoad) {
                    dataModel.loadFirst(ServerTime.now(), getOpusIds(), null);
                } else {
                    dataModel.load(ServerTime.now(), getOpusIds(), null);
                }

            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cu, container, false);
    }


    @Override
    public void onDestroyView() {
        // Releases the model and adapter and drops the scroll listener before the view is
        // destroyed.
        if (dataModel != null) {
            dataModel.release();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (refreshListView != null) {
            refreshListView.setOnScrollListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        dataModel = new DynamicHotDataModel(DynamicHotFragment.this);
        // loading is set before the first request so that a pull or a visibility change cannot
        // start a second one alongside it.
        loading = true;
        dataModel.loadFirst(ServerTime.now(), getOpusIds(), null);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Relies on dataModel having been created in onViewCreated.
        dataModel.subscribe(new Action1<LoadResult>() {
                          @Override
                         public void call(LoadResult result) {
                              if (result.getStatus() == LoadResult.STATUS_SUCCESS) {
                                  if (result.getData() == null) {
                                      loading = false;
                                       refreshListView.onRefreshComplete();
                                     // A null payload on a later non-refresh load only shows the
                                     // empty view if nothing is listed. On the first load or a
                                     // refresh-type result, startRefresh clears firstLoad and puts
                                     // the list into its refreshing state.
                                     if (!firstLoad && (result.getType() != LoadResult.TYPE_REFRESH)) {
                                          if (adapter != null && adapter.isEmpty()) {
                                              emptyView.showEmpty();
                                          }
                                       } else {
                                           startRefresh();
                                       }
                                  } else {
                                      if (result.getData() instanceof EventDynamicHotInfo) {
                                          EventDynamicHotInfo eventDynamicHotInfo = (EventDynamicHotInfo) result.getData();
                                          // First-load and refresh-type results replace the list;
                                          // all other results go through the paging logic in
                                          // appendHotInfo.
                                          if (!firstLoad && (result.getType() != LoadResult.TYPE_REFRESH)) {
                                               appendHotInfo(eventDynamicHotInfo);
                                          } else {
                                           showHotInfo(eventDynamicHotInfo);
                                         }
                                  }
                                   }
                              } else {
                                  // A non-success status gets the same handling as an error thrown
                                  // by the model.
                                  onLoadFailed();
                               }

                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             DebugLog.log("mDataLoadModel:" + throwable.getMessage());
                             onLoadFailed();
                         }
                     }

        );

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // View holders are refreshed only while the page is visible.
        if (!invisible && adapter != null) {
            adapter.refreshViewHolders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!invisible && adapter != null) {
            adapter.refreshViewHolders();
        }
    }

    private void initViews(View view, Bundle savedInstanceState) {
        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.qs);
        ListViewUtils.setup(refreshListView.getRefreshableView());
        // Pulling works from the top only; load-more comes through the footer enabled on the next
        // line.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setLoadMoreEnable(true);
        adapter = new NearbyAdapter(this, 5,refreshListView);
        refreshListView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.showLoading();
        bindListeners();
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
             @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                 // When offline, the refresh is ended so the header does not keep spinning.
                 if (!NetworkUtils.isNetworkAvailable(context)) {
                     ToastUtils.showToast(context, "似乎没有网络哦");
                     refreshListView.onRefreshComplete();
                     return;
                }
                 // resetState returns to page 1 and forgets shown live rooms, so the refreshed
                 // list can show those rooms again; firstLoad is not touched.
                 if (!loading) {
                     //重拉
                     resetState();

                     loading = true;
                     dataModel.load(ServerTime.now(), getOpusIds(), null);
                 }
             }

             @Override
             public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 //加载更多
                 if (!NetworkUtils.isNetworkAvailable(context)) {
                     ToastUtils.showToast(context, "似乎没有网络哦");
                     // The footer spinner is hidden instead of ending a header refresh.
                     refreshListView.hiddenFootLoading();
                     return;
                 }
                 if (!loading) {
                     loading = true;
                     dataModel.load(ServerTime.now(), getOpusIds(), null);
                 }
             }
         });

         emptyView.setErrorViewClickListener(new View.OnClickListener() {
             public void handleErrorClick(View v) {
                 if (!NetworkUtils.isNetworkAvailable(context)) {
                     ToastUtils.showToast(context, "似乎没有网络哦");
                     return;
                 }
                 emptyView.showLoading();

                 // A retry from the error view restarts at page 1, but unlike a pull-down it keeps
                 // the shown-room history.
                 page = 1;
                 loading = true;
                 dataModel.load(ServerTime.now(), getOpusIds(), null);
             }

             @Override
             public void onClick(View v) {
                 // A tracking failure is swallowed so the click still triggers the retry.
                 try {
                     DataCollector.getInstance().trackClick(v);
                 } catch (Throwable e) {
                 }
                 handleErrorClick(v);
             }
         });
     }


    /**
     * Replaces the list without shuffling and without advancing page. Events with gifts wait for
     * loadGifts; otherwise the list is shown at once.
     */
    private void showHotInfo(EventDynamicHotInfo eventHotInfo) {
        List<EventInfo> eventInfoList = eventHotInfo.getEventOpusInfo();
        liveRoomInfos = eventHotInfo.getLiveRoomInfos();
        if (CollectionUtils.isNotEmpty(eventInfoList)) {
            // The result of hasMore is computed from the cached ids and the current page.
            refreshListView.loadFinish(hasMore());
            collectFeedIds(eventInfoList);
            if (feedIds.size() > 0) {
                loadGifts(feedIds, opusIds, eventInfoList);
            } else {
                loading = false;
                emptyView.hideAllView();
                refreshListView.onRefreshComplete();

                insertLiveRooms(eventInfoList, liveRoomInfos);
                adapter.setList(eventInfoList);//放在onRefreshing前
                startRefresh();

            }

        } else {
            // An empty result shows the empty view but still calls startRefresh, so firstLoad is
            // cleared anyway.
            loading = false;
            refreshListView.onRefreshComplete();
            emptyView.hideAllView();
            emptyView.showEmpty();
            startRefresh();
        }
    }

    /**
     * This and a failed first load are the only places that clear firstLoad, so later non-refresh
     * results are routed to appendHotInfo.
     */
    private void startRefresh() {
        firstLoad = false;
        refreshListView.onRefreshing();
    }

    private void appendHotInfo(EventDynamicHotInfo eventHotInfo) {
        List<EventInfo> eventInfoList = eventHotInfo.getEventOpusInfo();
        liveRoomInfos = eventHotInfo.getLiveRoomInfos();
        // Only the first page stores the opus ids returned by the server; cacheOpusIds decides
        // whether the stored ids are replaced.
        if (page == 1) {
            int[] oldOpusIds = eventHotInfo.getOpusIds();
            if (oldOpusIds != null && oldOpusIds.length > 0) {
                cacheOpusIds(oldOpusIds);
            }
        }
        if (CollectionUtils.isNotEmpty(eventInfoList)) {
            refreshListView.loadFinish(hasMore());
            collectFeedIds(eventInfoList);
            if (feedIds.size() > 0) {
                loadGifts(feedIds, opusIds, eventInfoList);
            } else {
                emptyView.hideAllView();
                refreshListView.onRefreshComplete();
                // Page 1 is shuffled and replaces the list; later pages are appended. page
                // advances only when the response had events.
                if (page == 1) {
                    //第一页打乱作品
                    Collections.shuffle(eventInfoList);
                    insertLiveRooms(eventInfoList, liveRoomInfos);
                    adapter.setList(eventInfoList);
                    adapter.refreshViewHolders();
                } else {
                    insertLiveRooms(eventInfoList, liveRoomInfos);
                    adapter.addData(eventInfoList);
                }
                page++;
                loading = false;
            }
        } else {
            // An empty page leaves page unchanged and shows the empty view only if nothing is
            // listed yet.
            refreshListView.onRefreshComplete();
            refreshListView.loadFinish(true);
            emptyView.hideAllView();
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
            loading = false;
        }
    }

    /**
     * Resets every loading indicator first. After the first load, an empty list gets the error
     * view and a filled list gets a toast. A failed first load clears firstLoad and retries once
     * with load when online, so a second failure shows the error view or toast. For example, two
     * failures in a row lead to one automatic retry and then the error view.
     */
    private void onLoadFailed() {
        loading = false;
        emptyView.hideAllView();
        refreshListView.loadFinish(false);
        refreshListView.onRefreshComplete();
        refreshListView.hiddenFootLoading();

        if (!firstLoad) {
            if (adapter != null && adapter.isEmpty()) {
                showErrorView();
             } else {
                showErrorToast();
             }

       } else {
            firstLoad = false;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, "似乎没有网络哦");
                showErrorView();
                return;
            }
             page = 1;
            emptyView.showLoading();
            loading = true;
             dataModel.load(ServerTime.now(), getOpusIds(), null);
         }
    }

    /**
     * Only events with a positive gift count and feed id count. The opus id is added only when
     * base info exists, so three such events with one lacking base info give three feed ids and
     * two opus ids.
     */
    private void collectFeedIds(List<EventInfo> eventInfoList) {
        opusIds.clear();
        feedIds.clear();
        for (int i = 0; i < eventInfoList.size(); i++) {
            EventInfo eventInfo = eventInfoList.get(i);
            if (eventInfo.getSendGiftNum() > 0 && eventInfo.getFeedId() > 0) {
                if (eventInfo.getOpusBaseInfo() != null) {
                    opusIds.add(Long.valueOf(eventInfo.getOpusBaseInfo().getOpusId()));
                 }
                feedIds.add(eventInfo.getFeedId());
             }
        }
    }

    /**
     * Both callbacks check isAlive before touching views. A failure still attaches whatever
     * giftInfos holds, so the list is shown even without new senders.
     */
    private void loadGifts(List<Long> feedIds, List<Long> opusIds, final List<EventInfo> eventInfoList) {
         GiftInfoProtocol giftInfoProtocol = new GiftInfoProtocol(context);
        GiftInfoProtocol.GiftInfoCallback giftInfoCallback = new GiftInfoProtocol.GiftInfoCallback() {
             @Override
             public void onGiftsLoaded(List<EventSendGiftInfo> eventSendGiftInfos) {
                 if (isAlive()) {
                     giftInfos = eventSendGiftInfos;
                     attachGifts(eventInfoList);
                 }
              }

             @Override
             public void onGiftsFailed(int errorCode, String errorMsg, ProtocolError protocolError) {
                 if (isAlive()) {
                      attachGifts(eventInfoList);
                 }
            }
         };
        // The first-load variant of the gift request is used while firstLoad is still set.
        if (firstLoad) {
            giftInfoProtocol.requestFirst(ServerTime.now(), feedIds, opusIds, 50, giftInfoCallback);
         } else {
            giftInfoProtocol.request(ServerTime.now(), feedIds, opusIds, 50, giftInfoCallback);
         }
    }

    /**
     * Each event is compared with every gift info. When several share a feed id, the last one sets
     * the sender player.
     */
    private void attachGifts(List<EventInfo> eventInfoList) {
         emptyView.hideAllView();
        refreshListView.onRefreshComplete();
        eventInfos.clear();
        for (int i = 0; i < eventInfoList.size(); i++) {
             EventInfo eventInfo = eventInfoList.get(i);
             for (EventSendGiftInfo giftInfo : giftInfos) {
                if (giftInfo.getFeedId() == eventInfo.getFeedId()) {
                     eventInfo.setSendGiftPlayer(giftInfo.getSendGiftPlayer());
                  }
             }
            eventInfos.add(eventInfo);
        }
        // A first load inserts live rooms, replaces the list and calls startRefresh without
        // advancing page. Later, page 1 inserts rooms and replaces the list, while later pages are
        // appended without inserting rooms.
        if (firstLoad) {
             insertLiveRooms(eventInfos, liveRoomInfos);
             List<EventInfo> tempEventInfos = eventInfos;
            adapter.setList(tempEventInfos);
            startRefresh();
         } else {
            if (page == 1) {
                insertLiveRooms(eventInfos, liveRoomInfos);
                 adapter.setList(eventInfos);
                adapter.refreshViewHolders();
             } else {
                 adapter.addData(eventInfos);
              }
             page++;
        }
        loading = false;
    }

    private void showErrorToast() {
         String msg = "数据加载失败，请刷新重试！";
        // The offline text is chosen when no connection is reported.
        if (!NetworkUtils.isNetworkConnected(context)) {
             msg = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showToast(context, msg);
    }

    private void showErrorView() {
        String errorStr = getString(R.string.a1g);
        if (!NetworkUtils.isNetworkConnected(context)) {
            errorStr = "似乎没有网络哦，请刷新重试！";
         }
         emptyView.setErrorMessage(errorStr);
         emptyView.showError();
    }


    private void cacheOpusIds(int[] opusIds) {
         // Requires at least two ids, so a single id is never cached.
         if (opusIds != null && opusIds.length > 1) {
            if (DebugLog.isDebug()) {
                 DebugLog.d("DynamicHotFragment", "addOpusIdToCache " + opusIds);
             }
             long curTime = System.currentTimeMillis();
             try {
                 long lastRequestTime = PreferenceCache.getLong("keyHomePageHotOpusRequestTime", 0L);
                // Because && binds tighter than ||, this reads as (a time is stored and at least
                // 86,400,000 ms have passed) or no time is stored. Cached ids therefore stay fixed
                // for a day after they are written.
                if (lastRequestTime > 0 && curTime - lastRequestTime >= 24 * 60 * 60 * 1000 || lastRequestTime <= 0) {

                    List<Integer> cacheIds = new ArrayList<Integer>();
                     for (int i = 0; i < opusIds.length; i++) {
                         cacheIds.add(Integer.valueOf(opusIds[i]));
                     }

                     PreferenceCache.putLong("keyHomePageHotOpusRequestTime",curTime);
                    PreferenceCache.putList("keyHomePageHotOpusIds", cacheIds);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
        }
    }

    /**
     * Returns the whole cached list unless a request time is stored and either the cache is under
     * a day old or page is past 1; in that case it returns a 50-id slice. With 120 ids, page 2
     * yields indexes 50 to 100, page 3 yields 100 to 120 and page 4 yields an empty list.
     */
    private List<Long> getOpusIds() {
        List<Long> cacheList = PreferenceCache.getLongList("keyHomePageHotOpusIds");
         if (CollectionUtils.isNotEmpty(cacheList)) {

            long lastRequestTime = PreferenceCache.getLong("keyHomePageHotOpusRequestTime", 0L);
            if (lastRequestTime > 0 && (System.currentTimeMillis() - lastRequestTime < 24 * 60 * 60 * 1000 || page > 1)) {
                // Guards against a non-positive page so that fromIndex cannot go negative.
                if (page <= 0) {
                    page = 1;
                }
                int aPage = page;
                 int DEFAULT_PAGE_SIZE = 50;
                int toIndex = aPage * DEFAULT_PAGE_SIZE;
                int fromIndex = (aPage - 1) * DEFAULT_PAGE_SIZE;
                int size = cacheList.size();
                 // The end index is clamped to toIndex when the cache holds more than a full page.
                 // When the cache ends at or before fromIndex, no ids are left for this page.
                 if (size > toIndex) {
                     size = toIndex;
                 }
                 if (size > fromIndex) {
                    // subList returns a view backed by the cached list, not a copy.
                    cacheList = cacheList.subList(fromIndex, size);
                 } else {
                    cacheList = new ArrayList<Long>();
                 }
             }
         }

         if (DebugLog.isDebug()) {
             DebugLog.d("DynamicHotFragment", "getOpusIds " + cacheList);
        }
        return cacheList;
    }


    /**
     * Starts at a random index from 0 to 4 and inserts at most a fifth of the original event
     * count, skipping rooms already shown, then advances 1 to 4 places after each insert. For 12
     * events, at most 2 rooms are inserted, for example at index 3 and then at 5.
     */
    private void insertLiveRooms(List<EventInfo> mHotList, List<EventInfo> liveRoomInfos) {
         if (CollectionUtils.isNotEmpty(mHotList) && CollectionUtils.isNotEmpty(liveRoomInfos)) {
            if (DebugLog.isDebug()) {
                 DebugLog.d("DynamicHotFragment", "insertLiveToList " + liveRoomInfos);
            }
            int startPos = (int)(Math.random() * 5);
             int maxInsertCount = mHotList.size() / 5;
             int curInsertCount = 0;
             for (EventInfo info : liveRoomInfos) {
                if (curInsertCount >= maxInsertCount) {
                     break;
                 }
                boolean exist = false;
                for (EventInfo shownEvent : shownLiveRooms) {
                     if (shownEvent != null && shownEvent.getRoomId() == info.getRoomId()) {
                        exist = true;
                         break;
                     }
                 }
                if (!exist) {
                     // Clamping to the current size lets add append at the end instead of throwing
                     // when the list is short.
                     if (mHotList.size() < startPos) {
                         startPos = mHotList.size();
                    }
                    mHotList.add(startPos, info);
                     if (DebugLog.isDebug()) {
                         DebugLog.d("DynamicHotFragment", "insert position " + startPos);
                     }
                     shownLiveRooms.add(info);
                     curInsertCount++;
                    startPos += (int)(Math.random() * 4) + 1;
                 }
             }
        }
        // The passed room list is cleared whether or not anything was inserted, so each response's
        // rooms are used once.
        if (liveRoomInfos != null) {
            liveRoomInfos.clear();
         }

    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Only page and the live room lists are reset; firstLoad and the id lists are left as they
        // are.
        page = 1;
        if (shownLiveRooms != null) {
            shownLiveRooms.clear();
        } else {
            shownLiveRooms = new ArrayList<>();
         }

         if (liveRoomInfos == null) {
             liveRoomInfos = new ArrayList<>();
         } else {
            liveRoomInfos.clear();
         }
    }

    /**
     * Returns true once page times 50 reaches the cache size and false when the cache is empty.
     * With 120 cached ids, page 2 gives false and page 3 gives true.
     */
    private boolean hasMore() {
         List<Long> cacheList = PreferenceCache.getLongList("keyHomePageHotOpusIds");
         if (CollectionUtils.isNotEmpty(cacheList)) {

            int aPage = page;
             int DEFAULT_PAGE_SIZE = 50;
             if (aPage > 0 && aPage * DEFAULT_PAGE_SIZE >= cacheList.size()) {
                 return true;
             }
         }
        return false;
    }


    @Override
    public void onPageVisibleChanged(boolean isVisibleToUser) {
        // A tracking failure is swallowed so the visibility change is still handled.
        try {
            DataCollector.getInstance().trackFragment(this);
        } catch (Throwable e) {
        }
        onVisibleChanged(isVisibleToUser);
    }
}
