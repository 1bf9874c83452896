/*
 * Shows a profile user's works in a grid, paged by page number at 30 per request with
 * OpusListRequest. A load starts when the view is created or the user id is set, whichever comes
 * second. Becoming visible also loads until a reply highlights the adapter, and pull-up loads when
 * the last page was full. Each non-empty reply replaces or appends grid data and advances the
 * page, and a change in the server's total is posted as a PageParams event. A TimeParams event
 * removes the matching opus locally and reloads from page 1. Tapping an item hands the list to
 * playback and opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.constant.OwnerType;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListRequest;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.model.PageParams;
import com.zaltatro.ktv.android.zone.model.TimeParams;
import com.zaltatro.ktv.android.zone.adapter.ZoneHomeOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZoneHomeOpusFragment extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer {

    private int userId;
    private KtvPTRGridListView gridView;
    private ZoneHomeOpusAdapter adapter;
    private KtvEmptyView emptyView;

    /**
     * Next page to request. It starts at 1 and grows by one after each non-empty reply.
     */
    private int page = 1;
    /**
     * Last total reported by the server; a different value triggers a PageParams post, and an
     * error resets it to 0.
     */
    private int totalCount = 0;
    private boolean hasMore = false;
    private boolean loading = false;
    /**
     * HOST or GUEST relative to the signed-in account, set by updateOwnerMode; only GUEST taps are
     * counted in statistics.
     */
    private OwnerType ownerMode = OwnerType.HOST;

    private void initViews(View view) {
        gridView = (KtvPTRGridListView) view.findViewById(R.id.bs7);
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.setLoadMoreEnable(true);
        adapter = new ZoneHomeOpusAdapter(context);
        gridView.setAdapterByDisPlayMode(adapter, 1);
        emptyView = (KtvEmptyView) view.findViewById(R.id.bs8);
        initListeners();
    }

    private void initListeners() {
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Empty
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Loads more only if the last reply was a full page and no request is running.
                if (hasMore && !loading) {
                    loadOpusList(userId);
                }
            }
        });
        ((KtvGridListView) gridView.getRefreshableView()).setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position with no item is ignored. An item also needs base info and a player
                // before it can be played.
                if (adapter.getItem(position) != null) {
                    if (ownerMode == OwnerType.GUEST) {
                        KtvStatistics.onEvent(context, "ktv_userhomepage_workclick");
                    }
                    ZoneHomeOpusInfo opusData = (ZoneHomeOpusInfo) adapter.getItem(position);
                    if (opusData != null && opusData.getBaseInfo() != null && opusData.getBaseInfo().getPlayer() != null) {
                        // Hands the whole current list and the tapped position to the playback
                        // helper, then opens the play page for that item.
                        OpusPlayHelper.playFrom(context, adapter.getItems(), position);
                        playOpus(opusData.getBaseInfo().getOpusId(), opusData.getBaseInfo().getOpusName(),
                                opusData.getBaseInfo().getPlayer().getPlayerId(), opusData.getBaseInfo().getOpusHash());
                    }
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page value; after an error on page 1 that is still 1.
                loadOpusList(userId);
            }
        });
    }

    public void loadOpusList(int userId) {
        loading = true;
        // The full loading view shows only on the first page while the grid is still empty, so
        // reloads over existing items keep them visible.
        if (page == 1 && emptyView != null && adapter.isEmpty()) {
            emptyView.showLoading();
        }

        OpusListRequest request = new OpusListRequest(context);
        // Requests 30 works per page; a reply with exactly 30 keeps load-more enabled.
        request.requestOpusList(userId, page, 30, new OpusListRequest.OpusListListener() {

            @Override
            public void onSuccess(SGetOpusList_V2 opusPage) {
                if (isAlive()) {
                    // The page field is read when the reply arrives, not when the request was
                    // made.
                    showOpusPage(page, opusPage);
                }
                // Cleared even when the fragment is gone, so the flag never stays set after a
                // reply.
                loading = false;
            }

            @Override
            public void onError(int code, String message, ProtocolError error) {
                if (isAlive()) {
                    showLoadError(message);
                }
                loading = false;
            }
        });
    }

    private void showLoadError(String message) {
        //对于下拉刷新数据为空
        if (adapter.getCount() == 0) {
            if (emptyView != null) {
                // Clears whatever state the empty view showed before the error is displayed.
                emptyView.hideAllView();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorMessage("获取作品列表失败, 点击重试");
                emptyView.showError();
            }
        } else {
            ToastUtils.showToast(context, message);
            //有数据的时候上啦出错
            gridView.hiddenFootLoading();
        }
        adapter.setHighlighted(true);
        // Resetting the total makes the next successful reply post its count again, even if it
        // equals the old one.
        totalCount = 0;
    }

    private void showOpusPage(int currentPage, SGetOpusList_V2 opusPage) {
        gridView.onRefreshComplete();
        // The adapter is marked as loaded before any check, so even an empty reply stops
        // visibility-triggered reloads.
        adapter.setHighlighted(true);
        if (currentPage < page) {
            return;
        }

        //没有数据
        if (opusPage == null || CollectionUtils.isEmpty(opusPage.getOpusInfo())) {
            // No works in the reply: paging ends, and showEmptyState decides between the empty
            // message and hiding the view.
            gridView.loadFinish(true);
            hasMore = false;
            showEmptyState();
            return;
        }

        emptyView.setVisibility(View.GONE);
        int count = opusPage.getCount();
        // Example: a first reply with count 42 while totalCount is 0 posts PageParams(userId, 0,
        // 42); a second page that still reports 42 posts nothing.
        if (count != totalCount) {
            EventBus.getDefault().post(new PageParams(this.userId, 0, count));
        }
        totalCount = count;
        List<ZoneHomeOpusInfo> data = opusPage.getOpusInfo();
        // Example: 30 items on page 1 keep load-more on and page becomes 2. Then 12 items on page
        // 2 set hasMore false, call loadFinish(true) and make page 3.
        hasMore = data.size() == 30 ? true : false;
        gridView.loadFinish(hasMore ? false : true);
        // Page 1 replaces the data, so reloads after a removal do not duplicate items.
        if (currentPage == 1) {
            adapter.setList(data);
        } else {
            adapter.addData(data);
        }
        // Advanced only for non-empty replies, so an empty reply leaves the page unchanged.
        page++;
    }

    private void showEmptyState() {
        if (adapter == null) {
            return;
        }
        if (adapter.isEmpty()) {
            emptyView.hideAllView();
            emptyView.setVisibility(View.VISIBLE);
            if (AccountManager.getUserId() == userId) {// 如果是自己
                emptyView.setIconVisible(false);
                emptyView.setEmptyMessage(getResources().getString(R.string.ua));
                // Only the signed-in user's own profile shows the button, and it opens
                // SongMainFragment.
                emptyView.getEmptyButton().setVisibility(View.VISIBLE);
                emptyView.getEmptyButton().setText(R.string.hx);
                emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(SongMainFragment.class, null);
                    }
                });
            } else {
                emptyView.setIconVisible(true);
                emptyView.setEmptyMessage(getResources().getString(R.string.a68));
                // The same empty view is reused, so the owner's button is hidden again for other
                // profiles.
                emptyView.getEmptyButton().setVisibility(View.GONE);
            }

            emptyView.showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void updateOwnerMode() {
        // HOST when the shown profile belongs to the current account, GUEST otherwise.
        if (userId == AccountManager.getCurrentUserId()) {// 如果是自己
            ownerMode = OwnerType.HOST;
        } else {
            ownerMode = OwnerType.GUEST;
        }
    }

    @Override
    public View getScrollableView() {
        if (gridView == null) {
            return null;
        }
        return gridView.getRefreshableView();
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    protected void playOpus(Long opusId, String opusName, int ownerId, String opusHash) {
        Bundle bundle = new Bundle();
        // The bundle passed to PlayOpusFragment carries the opus id, name, owner id and hash under
        // these keys.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * EventBus delivers posted TimeParams here on the main thread. The event's timeMillis value is
     * used as the id of the opus to remove, and the event is skipped once the fragment is not
     * alive.
     */
    public void onEventMainThread(TimeParams timeParams) {
        if (timeParams != null) {
            if (isAlive()) {
                long opusId = timeParams.timeMillis;
                removeOpus(opusId);
            }
        }
    }

    public void removeOpus(long opusId) {
        List<ZoneHomeOpusInfo> data = adapter.getItems();
        if (!CollectionUtils.isEmpty(data)) {
            boolean removed = false;
            // Removes only the first match and breaks at once, because continuing a for-each loop
            // over a list just modified would throw ConcurrentModificationException.
            for (ZoneHomeOpusInfo item : data) {
                if (item.getBaseInfo().getOpusId() == opusId) {
                    data.remove(item);
                    removed = true;
                    break;
                }
            }

            // The same list the adapter returned is passed back to refresh the view; after a
            // removal the list is reloaded from page 1 so paging and the count follow the server.
            adapter.setList(data);
            // If the removal emptied the grid, the empty state shows at once, before the reload
            // replies.
            if (adapter.isEmpty()) {
                showEmptyState();
            }
            // No reload if nothing matched or a load is already running.
            if (removed && !loading) {
                page = 1;
                loadOpusList(userId);
            }
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible_) {
        // Visibility is routed through onHiddenChanged, which may start a load.
        onHiddenChanged(!isVisible_);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Loads on becoming visible only while the view exists, the id is valid, no reply has
        // highlighted the adapter and no request is running.
        if (!hidden && context != null && gridView != null && !adapter.getHighlighted() && userId > 0 && !loading) {
            loadOpusList(userId);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // If setUserId ran before the view existed, its load was skipped, so it happens here.
        if (userId > 0) {
            updateOwnerMode();
            loadOpusList(userId);
        }

    }

    @Override
    public boolean canScrollVertically(int direction) {
        return gridView != null && ViewCompat.canScrollVertically(gridView.getRefreshableView(), direction);
    }

    public void setUserId(int userId) {
        this.userId = userId;
        if (userId > 0) {
            updateOwnerMode();
            // Owner mode is updated even before the view exists, but loading waits for an adapter
            // that has not yet received a reply.
            if (adapter != null && !adapter.getHighlighted() && !loading) {
                loadOpusList(userId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.onRefresh();
            // With the adapter nulled, setUserId skips loading until onViewCreated builds a new
            // one, and the page reset makes that view start from page 1.
            adapter = null;
            page = 1;
        }
    }

}
