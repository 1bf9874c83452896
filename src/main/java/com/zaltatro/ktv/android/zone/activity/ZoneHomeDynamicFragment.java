/*
 * Shows a player's activity feed in a load-more list inside the zone page. loadDynamic asks
 * DynamicRequest for a page after the last feed id and create time. onDynamicLoaded moves that
 * cursor, gathers the filtered items in dynamicList and may chain another page, then
 * fetchDynamicExtras asks for gifts and comments of qualifying items. When both side requests
 * settle, mergeExtras attaches them and the batch is pushed into a ReplaySubject that
 * onDynamicResult drains to fill the adapter or the empty view. The loading flag, the cursor
 * fields and dynamicList are shared by these steps, and loading blocks a new load while a chain is
 * running.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventCommentInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.CommentRequest;
import com.zaltatro.ktv.android.protocol.event.DynamicRequest;
import com.zaltatro.ktv.android.protocol.event.GiftRequest;
import com.zaltatro.ktv.android.song.activity.MyOpusMainFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.android.zone.event.ZoneEmptyEvent;
import com.zaltatro.ktv.android.zone.event.ZoneRefreshEvent;
import com.zaltatro.ktv.android.zone.event.ZoneStateEvent;
import com.zaltatro.ktv.android.dynamic.data.DynamicResult;
import com.zaltatro.ktv.android.dynamic.data.DynamicEventUtils;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicAdapter;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 个人中心的动态页
 */
@ModuleVersion(id = 782563767)
public class ZoneHomeDynamicFragment extends KtvZoneBaseFragment implements ScrollableHelper.ScrollableContainer {

    private KtvPullToRefreshListView listView;
    private DynamicAdapter adapter;
    private KtvEmptyView emptyView;
    /**
     * Cursor for the next page: feed id and create time of the last raw item received. Both 0
     * means no page has been fetched yet, which onHiddenChanged, setTabIndex and ZoneRefreshEvent
     * rely on.
     */
    private long lastFeedId = 0, lastCreateTime = 0;
    /**
     * Set while a request chain runs; loadDynamic returns at once while it is true, so a pull-up
     * during a load is dropped.
     */
    private boolean loading = false;
    /**
     * Passed as the page argument on every request; paging moves forward through lastFeedId and
     * lastCreateTime instead.
     */
    private int page = 1;
    /**
     * Carries finished batches to onDynamicResult; being a ReplaySubject it replays batches
     * emitted before a subscriber attached, so a load that ends before onResume is not lost.
     */
    private rx.subjects.ReplaySubject<DynamicResult> dynamicSubject;
    /**
     * Filtered items gathered across one request chain, possibly several chained pages; emptied in
     * onDynamicResult once the batch is delivered.
     */
    private List<EventInfo> dynamicList = new ArrayList<>();
    private int zonePlayerId = 0;
    private int selectedTab = 0;
    /**
     * Settle flags for the gift and comment side requests of the current batch; the merged batch
     * is emitted only once both are true.
     */
    private boolean hasGifts = false, hasComments = false;
    /**
     * Latest lists returned by the gift and comment requests; a failed request leaves the earlier
     * value in place and it is still merged.
     */
    private List<EventSendGiftInfo> giftList = new ArrayList<>();
    private List<EventCommentInfo> commentList = new ArrayList<>();
    private SongHelper songHelper;
    /**
     * Read from arguments: 0 gives the adapter mode 2, any other value mode 10; 1 also customizes
     * the empty view, and ZoneRefreshEvent reloads only when it is not 0.
     */
    private int opusType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_zone_home_dynamic_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // The helper is attached after initViews because the adapter exists only once the views
        // are built.
        songHelper = new SongHelper(context);
        if (adapter != null)
            adapter.setSongHelper(songHelper);

        initListeners();
        // Created here but subscribed in onResume or onFragmentFirstStart, so the first load may
        // finish before anyone listens and is replayed on subscribe.
        dynamicSubject = rx.subjects.ReplaySubject.create(2);

        // Only tab 0 loads right away; other tabs wait for onHiddenChanged or setTabIndex to
        // trigger the first load.
        if (selectedTab == 0) {
            loadDynamic(1);
        }
        CacheUtils.info("ZoneHomeDynamicFragment", "onViewCreated");
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        // Visibility changes go through onHiddenChanged so both paths share the same lazy-load
        // check.
        onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void scrollToTop() {
        if (listView != null)
            listView.setSelection(0);
    }

    @Override
    public View getScrollableView() {
        // Returns the inner ListView, or null before initViews has run.
        return listView != null ? listView.getRefreshableView() : null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        CacheUtils.info("ZoneHomeDynamicFragment", "onFragmentResume");
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CacheUtils.isDebug()) {
            CacheUtils.info("ZoneHomeDynamicFragment", "onResume");
        }
        // hasObservers keeps this and onFragmentFirstStart from both subscribing, which would run
        // onDynamicResult twice for each batch.
        if ((dynamicSubject != null) && (!dynamicSubject.hasObservers())) {
            dynamicSubject.subscribe(new Action1<DynamicResult>() {
                @Override
                public void call(DynamicResult eventInfos) {
                    onDynamicResult(eventInfos);
                }
            });
        }
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        CacheUtils.info("ZoneHomeDynamicFragment", "onFragmentFirstStart");
        // Same guarded subscription as in onResume; whichever runs first attaches the single
        // subscriber.
        if ((dynamicSubject != null) && (!dynamicSubject.hasObservers())) {
            dynamicSubject.subscribe(new Action1<DynamicResult>() {
                @Override
                public void call(DynamicResult eventInfos) {
                    onDynamicResult(eventInfos);
                }
            });
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && context != null) {
            if (listView != null) {
                // Loads only when nothing is listed, a player id is known and no page has been
                // fetched yet; otherwise it just resumes the adapter.
                if (adapter != null && adapter.isEmpty() && zonePlayerId > 0 && lastFeedId == 0) {
                    loadDynamic(1);
                } else if (adapter != null) {
                    adapter.resume();

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter and song helper are released with the view because both are bound to the
            // views being torn down.
            adapter.release();
        }
        if (songHelper != null) {
            songHelper.reset();
        }
    }

    @Override
    public void setTabIndex(int zonePlayerId) {
        // Stores the player id; if the view is already built and empty it starts the first load,
        // otherwise onViewCreated or onHiddenChanged will.
        this.zonePlayerId = zonePlayerId;
        if (adapter != null && adapter.isEmpty() && this.zonePlayerId > 0 && lastFeedId == 0)
            loadDynamic(1);
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("key_selected_tab", 0);
            // An id already set through setTabIndex takes precedence over the argument.
            if (zonePlayerId == 0) {
                zonePlayerId = getArguments().getInt("zone_player_id", 0);
            }
            opusType = getArguments().getInt("KEY_OPUS_TYPE", 0);
        }
        listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.dynamic_list_view);
        // Pull-down is off and load-more on, so onPullUpToRefresh is the only reload the list
        // itself triggers.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        ListViewUtils.initListView(listView.getRefreshableView());
        if (opusType == 0) {
            adapter = new DynamicAdapter(this, 2, listView);
        } else {
            adapter = new DynamicAdapter(this, 10, listView);
        }
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.dynamic_empty_view);
        if (opusType == 1) {
            // For opusType 1 the empty view is centered and gets a visible button that opens
            // SongMainFragment.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            emptyView.setLayoutParams(params);
            emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFragment(SongMainFragment.class, null);
                }
            });
            emptyView.getEmptyButton().setVisibility(View.VISIBLE);
            emptyView.getEmptyButton().setText(getString(AppResources.string.empty_button_text));
            emptyView.setEmptyMessage(getString(AppResources.string.empty_message));
            emptyView.setEmptyViewDrawable(0, AppResources.drawable.empty_icon, 0, 0);
        }
        // The spinner stays until the first batch or failure reaches onDynamicResult.
        emptyView.showLoading();
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // cmd 2 appends: onDynamicResult adds the batch unless the adapter is still empty.
                loadDynamic(2);
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry is refused without network; otherwise it reloads with cmd 1, which
                // replaces the list.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    loadDynamic(1);
                }
            }
        });
    }

    /**
     * 处理拉取结果
     */
    private void onDynamicResult(DynamicResult result) {
        final List<EventInfo> data = result.list;
        final int cmd = result.cmd;
        // Both list footers are settled first so progress stops in every branch below.
        listView.onRefreshComplete();
        listView.loadFinish(result.loadFinished);
        // An empty batch on an empty list shows the error view when a message came back, as on
        // request failure, and the empty view otherwise.
        if (CollectionUtils.isEmpty(data)) {
            if (adapter.isEmpty()) {
                if (!StringUtils.isEmpty(result.message)) {
                    String errorMsg = result.message;
                    emptyView.setErrorMessage(errorMsg);
                    emptyView.showError();
                } else {
                    emptyView.showEmpty();
                }
                // Only when nested in MyOpusMainFragment is the empty state broadcast for this
                // player over EventBus.
                if (getParentFragment() instanceof MyOpusMainFragment) {
                    ZoneStateEvent event = new ZoneStateEvent(zonePlayerId, 4, 0, "");
                    EventBus.getDefault().post(event);
                }
            } else {
                // With items already listed, an empty batch just hides the empty view and footer
                // and toasts any message.
                emptyView.hideAllView();
                listView.hiddenFootLoading();
                if (!StringUtils.isEmpty(result.message)) {
                    ToastUtils.showToast(context, result.message);
                }
            }
        } else {
            emptyView.hideAllView();
            // cmd 1 or an empty adapter replaces the list and resets the song helper so it holds
            // only the new items; otherwise the batch is appended and added to the helper.
            if (cmd == 1 || adapter.isEmpty()) {
                if (songHelper != null) {
                    songHelper.reset();
                }
                adapter.setList(data);
            } else {
                adapter.addData(data);
            }
            if (songHelper != null) {
                songHelper.addEvents(data);
            }
        }
        // Clearing the accumulator and the flag ends the chain, so the next load starts gathering
        // from nothing.
        dynamicList.clear();
        loading = false;
    }

    /**
     * 根据cmd加载动态
     */
    private void loadDynamic(final int cmd) {
        if (loading) {
            CacheUtils.debug("ZoneHomeDynamicFragment", "getZoneOpusDynamic 1");
            return;
        }
        // Without a player id nothing is requested and loading stays false; opusType 1 swaps the
        // spinner for the empty view.
        if (zonePlayerId <= 0) {
            if (opusType == 1) {
                if (adapter != null && adapter.isEmpty()) {
                    emptyView.showEmpty();
                }
            }
            return;
        }
        final int userId = KtvUserState.getUserId();
        loading = true;
        DynamicRequest request = new DynamicRequest(context);
        // Page size 20 matters downstream: onDynamicLoaded compares the returned count against it.
        request.request(page, 20, lastCreateTime, userId, lastFeedId, zonePlayerId, new DynamicRequest.Callback() {
            @Override
            public void onSuccess(List<EventInfo> data) {
                // Results arriving after the fragment is gone are dropped.
                if (isAlive()) {
                    loading = false;
                    onDynamicLoaded(data, cmd);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                if (isAlive()) {
                    CacheUtils.info("ZoneHomeDynamicFragment", "getOpusDynamic.fail");
                    loading = false;
                    boolean first = (adapter == null || adapter.isEmpty());
                    // On failure whatever dynamicList already holds is delivered with the error
                    // message, so the error view appears only if the adapter is still empty.
                    dynamicSubject.onNext(new DynamicResult(dynamicList, false, cmd, first, errorMessage));
                }
            }
        });
    }

    /**
     * 获取动态的礼物和评论数据
     */
    private void fetchDynamicExtras(final List<EventInfo> data, final boolean isHasMore, final int cmd, final boolean isFirstPage) {
        List<Long> sendFeedId = new ArrayList<>();
        List<Long> sendUserId = new ArrayList<>();

        List<Long> commentFeedId = new ArrayList<>();
        List<Long> commentUserId = new ArrayList<>();
        commentUserId.clear();
        commentFeedId.clear();
        sendUserId.clear();
        sendFeedId.clear();

        // Type 108 items with video info ask only for comments, keyed by video id; type 0 items
        // with an opus ask for gifts and comments by opus id when those counts are positive; other
        // types ask for nothing. Each feed id list stays index-aligned with its key list.
        for (int i = 0; i < data.size(); i++) {
            EventInfo info = data.get(i);
            if (info != null) {
                if (info.getEventType() == 108) {
                    if (info.getExtra() != null && info.getExtra().getPbVideoInfo() != null) {
                        VideoInfo videoInfo = info.getExtra().getPbVideoInfo();
                        if (videoInfo.getCommentNum() > 0) {
                            commentUserId.add(videoInfo.getVideoId());
                            commentFeedId.add(info.getFeedId());
                        }
                    }
                } else {
                    if (info.getOpusBaseInfo() != null) {
                        if (info.getSendGiftNum() > 0 && info.getEventType() == 0) {
                            sendUserId.add(info.getOpusBaseInfo().getOpusId());
                            sendFeedId.add(info.getFeedId());
                        }
                        if (info.getCommentNum() > 0 && info.getEventType() == 0) {
                            commentUserId.add(info.getOpusBaseInfo().getOpusId());
                            commentFeedId.add(info.getFeedId());
                        }
                    }
                }
            }
        }

        // A batch with nothing to ask for marks that side settled at once.
        if (sendFeedId.size() > 0) {
            fetchGifts(cmd, sendFeedId, sendUserId, data, isHasMore, isFirstPage);
        } else {
            hasGifts = true;
        }

        // Comments are requested only for a logged-in user; otherwise that side counts as settled.
        if (commentFeedId.size() > 0 && KtvUserState.isLoggedIn()) {
            fetchComments(cmd, commentFeedId, commentUserId, data, isHasMore, isFirstPage);
        } else {
            hasComments = true;
        }

        // When neither side request was sent the batch is emitted here with no extras; otherwise
        // the callback that settles last emits it.
        if (hasGifts && hasComments) {
            List<EventInfo> merge = mergeExtras(data, null, null);
            dynamicSubject.onNext(new DynamicResult(merge, isHasMore, cmd, isFirstPage, ""));
        }

    }

    /**
     * 获取评论数据
     */
    private void fetchComments(final int cmd, List<Long> commentFeedId, List<Long> commentUserId,
            final List<EventInfo> data, final boolean isHasMore, final boolean isFirstPage) {
        // Cleared before sending so the gift callback cannot emit before comments settle.
        this.hasComments = false;
        CommentRequest commentRequest = new CommentRequest(context);
        CommentRequest.Callback callback = new CommentRequest.Callback() {

            @Override
            public void onSuccess(List<EventCommentInfo> list) {
                if (isAlive()) {
                    hasComments = true;
                    commentList = list;
                    if (hasGifts) {
                        List<EventInfo> merge = mergeExtras(data, commentList, giftList);
                        dynamicSubject.onNext(new DynamicResult(merge, isHasMore, cmd, isFirstPage, ""));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                if (isAlive()) {
                    // A failed comment request still counts as settled, so the batch goes out with
                    // whatever commentList already holds.
                    hasComments = true;
                    if (hasGifts) {
                        List<EventInfo> merge = mergeExtras(data, commentList, giftList);
                        dynamicSubject.onNext(new DynamicResult(merge, isHasMore, cmd, isFirstPage, ""));
                    }
                }
            }
        };
        // isHasMore selects requestMore instead of request; both report through the same callback.
        if (isHasMore) {
            commentRequest.requestMore(KtvUserState.getUserId(), commentFeedId, commentUserId, 3, callback);
        } else {
            commentRequest.request(KtvUserState.getUserId(), commentFeedId, commentUserId, 3, callback);
        }
    }

    /**
     * 获取礼物数据
     */
    private void fetchGifts(final int cmd, List<Long> sendFeedId, List<Long> sendUserId,
            final List<EventInfo> data, final boolean isHasMore, final boolean isFirstPage) {
        // Cleared before sending so the comment callback waits for gifts to settle.
        this.hasGifts = false;
        GiftRequest giftRequest = new GiftRequest(context);
        GiftRequest.Callback callback = new GiftRequest.Callback() {
            @Override
            public void onSuccess(List<EventSendGiftInfo> list) {
                if (isAlive()) {
                    hasGifts = true;
                    giftList = list;
                    if (hasComments) {
                        List<EventInfo> merge = mergeExtras(data, commentList, giftList);
                        dynamicSubject.onNext(new DynamicResult(merge, isHasMore, cmd, isFirstPage, ""));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                if (isAlive()) {
                    // A failed gift request still counts as settled, so the batch goes out with
                    // whatever giftList already holds.
                    hasGifts = true;
                    if (hasComments) {
                        List<EventInfo> merge = mergeExtras(data, commentList, giftList);
                        dynamicSubject.onNext(new DynamicResult(merge, isHasMore, cmd, isFirstPage, ""));
                    }
                }

            }
        };
        if (isHasMore) {
            giftRequest.requestMore(KtvUserState.getUserId(), sendFeedId, sendUserId, 5, callback);
        } else {
            giftRequest.request(KtvUserState.getUserId(), sendFeedId, sendUserId, 5, callback);
        }
    }

    /**
     * 网络回调
     */
    private void onDynamicLoaded(List<EventInfo> data, int cmd) {
        // An empty page ends the chain: with nothing gathered an empty batch is emitted at once,
        // otherwise items gathered by earlier chained pages still fetch their extras.
        if (CollectionUtils.isEmpty(data)) {
            if (dynamicList.size() == 0) {
                dynamicSubject.onNext(new DynamicResult(dynamicList, false, cmd, true, ""));
            } else {
                loading = true;
                fetchDynamicExtras(dynamicList, false, cmd, true);
            }
        } else {
            // True whenever the page size differs from 20: a full page of 20 gives false, 13 items
            // give true.
            boolean hasMore = data.size() != 20;
            // The cursor follows the raw last item, before filtering, so items dropped by the
            // filter are not fetched again.
            updateLastFeedInfo(data);
            List<EventInfo> onSuccess = DynamicEventUtils.filter(data);
            dynamicList.addAll(onSuccess);

            // With fewer than 5 gathered items after a full page of 20, another page is chained as
            // cmd 2, with loading cleared so the guard lets it through. Example: 20 raw, 3 kept
            // chains again; 13 raw, 3 kept goes on to extras.
            if (dynamicList.size() < 5 && !hasMore) {
                loading = false;
                loadDynamic(2);
            } else {
                // The load stays marked as running until its result has been delivered.
                loading = true;
                // The extras step gets the whole accumulated dynamicList, not only this page.
                fetchDynamicExtras(dynamicList, false, cmd, hasMore);
            }
        }
    }

    /**
     * Takes the last item's feed id and a create time picked by event type: 1 live time, 0 opus
     * time, 2 and 3 their own live times. Other types or a missing sub-object keep the previous
     * lastCreateTime; the list must be non-empty.
     */
    private void updateLastFeedInfo(List<EventInfo> data) {
        lastFeedId = data.get(data.size() - 1).getFeedId();
        EventInfo info = data.get(data.size() - 1);
        int type = info.getEventType();
        if (type == 1) {
            lastCreateTime = info.getLiveCreateTime();
        } else if (type == 0) {
            if (info.getOpusBaseInfo() != null) {
                lastCreateTime = info.getOpusBaseInfo().getCreateTime();
            }
        } else if (type == 2) {
            if (info.getFxEventInfo() != null)
                lastCreateTime = info.getFxEventInfo().getFxLiveTime();
        } else if (type == 3) {
            if (info.getKuGroupEventInfo() != null) {
                lastCreateTime = info.getKuGroupEventInfo().getKgLiveTime();
            }
        }
    }

    /**
     * 礼物和评论信息合并
     */
    private List<EventInfo> mergeExtras(List<EventInfo> data, List<EventCommentInfo> commentList,
            List<EventSendGiftInfo> giftList) {
        // Attaches extras in place on the same EventInfo objects and returns them in a new list in
        // input order; null or empty extra lists leave items unchanged, and null or empty data
        // gives an empty list.
        List<EventInfo> result = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return result;
        }
        boolean hasComments = commentList != null && !commentList.isEmpty();
        boolean hasGifts = giftList != null && !giftList.isEmpty();

        for (int i = 0; i < data.size(); i++) {
            EventInfo info = data.get(i);
            if (hasComments) {
                for (EventCommentInfo comment : commentList) {
                    // Every matching entry is applied, so with duplicate feed ids the last match
                    // wins.
                    if (comment.getFeedId() == info.getFeedId()) {
                        info.setCommentList(comment.getCommentList());
                    }
                }
            }
            if (hasGifts) {
                for (EventSendGiftInfo gift : giftList) {
                    if (gift.getFeedId() == info.getFeedId()) {
                        info.setSendGiftPlayer(gift.getSendGiftPlayer());
                    }
                }
            }
            result.add(info);

        }
        return result;
    }

    public void onEventMainThread(ZoneRefreshEvent event) {
        if (event == null) {
            return;
        }
        // Only a non-zero opusType for the same player refreshes; the reset cursor makes cmd 1
        // fetch from the start and replace the list, unless a load is already running.
        if (isAlive() && opusType != 0 && zonePlayerId == event.playerId) {
            lastCreateTime = 0;
            lastFeedId = 0;
            loadDynamic(1);
        }
    }

    public void onEventMainThread(ZoneEmptyEvent event) {
        if (event == null) {
            return;
        }
        // The empty view is shown only when nothing is listed, so a populated list is left alone.
        if (isAlive() && context != null && emptyView != null && adapter != null && adapter.isEmpty()) {
            emptyView.showEmpty();
        }
    }
}
