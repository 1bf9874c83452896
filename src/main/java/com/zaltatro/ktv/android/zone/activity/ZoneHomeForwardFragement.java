/*
 * Shows a paged list of the works a profile user has forwarded, fetched 20 at a time with
 * ForwardedListRequest. A load can start from setUserId, from resume or from becoming visible.
 * Each of these needs the view to exist, the user id to be positive, no request in flight and the
 * adapter not yet highlighted. Every reply, success or error, sets that highlight, so these
 * triggers fetch only once. Later pages come from pull-up loading, which sends the id of the last
 * received opus as a cursor, and a click on the error view retries with page reset to 1.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.dto.sing.opus.ForwardedOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.ForwardedListRequest;
import com.zaltatro.ktv.android.zone.adapter.ForwardedOpusAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class ZoneHomeForwardFragement extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Profile owner whose forwards are shown; a value of zero or below stops every load.
     */
    private int userId;
    private KtvPullToRefreshListView listView;
    private ForwardedOpusAdapter adapter;
    private KtvEmptyView emptyView;
    private boolean hasMore = false;
    /**
     * Set before each request and cleared in the callbacks, so resume, visibility changes and
     * pull-up do not start a second request while one is running.
     */
    private boolean loading = false;
    /**
     * Only 1 versus anything else matters here. Page 1 shows the full loading view and replaces
     * the adapter data, while any later value appends. After the first successful reply it stays
     * at 2.
     */
    private int page = 1;
    /**
     * Cursor sent with each request: the opus id of the last item in the previous reply, or 0
     * before any reply.
     */
    private long lastOpusId = 0L;
    /**
     * Starts true so the APM report in onHiddenChanged fires only on the first visible load that
     * qualifies.
     */
    private boolean apmReported = true;

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible_) {
        // Visibility is routed through onHiddenChanged, which may also start a load.
        onHiddenChanged(!isVisible_);
        if (isVisible_ && context != null) {
            // The share-page event is counted only when the viewer is looking at another user's
            // profile.
            if (AccountManager.getUserId() != userId) {
                KtvStatistics.onEvent(context, "ktv_userhomepage_sharepage");
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reads the adapter created in initViews, so this path depends on the view having been
        // created.
        if (!hidden && !adapter.getHighlighted() && userId > 0 && !loading) {
            loadForwards(userId);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q_, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is stored here because setUserId and onFragmentResume check it too.
        this.hidden = hidden;
        if (!hidden && context != null && listView != null && !adapter.getHighlighted() && userId > 0 && !loading) {
            if (apmReported) {
                ApmReporter2.getInstance().report(ApmDataEnum.db, -2L);
                apmReported = false;
            }

            loadForwards(userId);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return listView != null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter and resets page and cursor so a recreated view starts again from the
        // first page.
        if (adapter != null) {
            adapter.onRefresh();
            page = 1;
            lastOpusId = 0L;
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
        // Before the view exists the adapter is null, so only the id is stored and no request is
        // made.
        if (!hidden && adapter != null && !adapter.getHighlighted() && userId > 0) {
            loadForwards(userId);
        }
    }

    public void loadForwards(int userId) {
        if (userId > 0) {
            loading = true;
            // Only the first page uses the full loading view; later pages rely on the list footer.
            if (page == 1) {
                emptyView.showLoading();
            }

            final ForwardedListRequest request = new ForwardedListRequest(context);
            // Asks for 20 items after lastOpusId and sends the page number along with it.
            request.requestForwardedList(userId, page, 20, lastOpusId, new ForwardedListRequest.ForwardedListCallback() {
                @Override
                public void onSuccess(ForwardedListInfo forwardedList) {
                    // Replies that arrive after the fragment is no longer alive are not applied.
                    if (isAlive()) {
                        showForwards(forwardedList);
                        loading = false;
                    }
                }

                @Override
                public void onError(int code, String message, ProtocolError error) {
                    if (isAlive()) {
                        showLoadError(message);
                        loading = false;
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.bje);
        // Pull-down refresh is disabled; only pull-up load-more is used.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new ForwardedOpusAdapter(context);
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(R.id.bjf);
        initListeners();
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empty
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads more only if the last reply was a full page and no request is running.
                if (hasMore && !loading) {
                    loadForwards(userId);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting page makes the next reply replace the adapter data instead of
                // appending.
                page = 1;
                loadForwards(userId);
            }
        });
    }

    private void showForwards(ForwardedListInfo forwardedList) {
        List<ForwardedOpusInfo> forwardedOpusList = forwardedList.getEventInfo();
        // Ends the refresh or footer animation before the results are applied.
        listView.onRefreshComplete();
        if (forwardedOpusList != null && forwardedOpusList.size() > 0) {
            int size = forwardedOpusList.size();
            emptyView.setVisibility(View.GONE);
            // A full page suggests more data exists. For example, 20 items give hasMore true and
            // loadFinish(false), while 12 items give false and loadFinish(true), which ends
            // load-more.
            hasMore = size == 20 ? true : false;
            // The last item's opus id becomes the cursor for the next request; an item without
            // base info keeps the old cursor.
            ForwardedOpusInfo info = forwardedOpusList.get(size - 1);
            if (info != null && info.getOpusBaseInfo() != null) {
                lastOpusId = info.getOpusBaseInfo().getOpusId();
            }

            listView.loadFinish(hasMore ? false : true);
            if (adapter != null) {
                // Marks data as received so visibility and resume triggers stop refetching.
                adapter.setHighlighted(true);
                if (page == 1) {
                    adapter.setList(forwardedOpusList);
                    page = 2;
                } else {
                    adapter.addData(forwardedOpusList);
                }
            }
        } else {
            // An empty or missing list ends paging, and showEmptyState then shows the empty
            // message or hides the view depending on the adapter.
            hasMore = false;
            listView.loadFinish(true);
            if (forwardedOpusList == null || forwardedOpusList.size() == 0) {
                showEmptyState();
            }
        }
    }

    private void showLoadError(String message) {
        //对于下拉刷新数据为空
        if (adapter.getCount() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorMessage("获取转发列表失败, 点击重试");
                emptyView.showError();
            }
        } else {
            ToastUtils.showToast(context, message);
            //有数据的时候上啦出错
            listView.hiddenFootLoading();
        }
        // Also set on error, so a failed load is not retried automatically on the next visibility
        // change; only the retry click or pull-up loads again.
        adapter.setHighlighted(true);
    }

    private void showEmptyState() {
        if (adapter != null) {
            if (adapter.isEmpty()) {
                // The signed-in user's own profile and other profiles get different messages, and
                // only other profiles show the icon.
                if (AccountManager.getUserId() == userId) {
                    emptyView.setIconVisible(false);
                    emptyView.setEmptyMessage(getResources().getString(R.string.h4));
                } else {
                    emptyView.setIconVisible(true);
                    emptyView.setEmptyMessage(getResources().getString(R.string.a68));
                }
                emptyView.showEmpty();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Returns null until the view has been created.
        if (listView == null) {
            return null;
        }
        return listView.getRefreshableView();
    }
}
