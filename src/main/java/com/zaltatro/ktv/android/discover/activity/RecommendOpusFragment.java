/*
 * Shows recommended recordings in a grid that loads only page 1, reloading it from tab selection,
 * retry taps, the pull-down listener and listener registration. Every trigger goes through
 * loadPage, which uses loading to drop a call while a request is in flight. It uses firstLoad so
 * that tab selection fetches only before any request has started. Replies from RecOpusProtocol
 * fill RecOpusAdapter, with page 1 shuffled, and switch the empty view between loading, empty,
 * error and hidden. Replies that reach live views also notify the registered DataLoadListener.
 * getScrollableView exposes the inner grid to the enclosing scroll helper, and configuration
 * changes flag that grid and redraw the adapter.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.RecOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.callback.DataLoadListener;
import com.zaltatro.ktv.android.common.callback.TabSelectListener;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.discover.adapter.RecOpusAdapter;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.RecOpusProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Collection;
import java.util.Collections;

/**
 * 推荐作品
 */
@ModuleVersion(id = 492777849)
public class RecommendOpusFragment extends KtvSwipeBaseFragment implements View.OnClickListener, TabSelectListener, ScrollableHelper.ScrollableContainer {

    private RecOpusAdapter adapter;
    private KtvPTRGridListView listView;
    private KtvEmptyView emptyView;
    /**
     * Last page loaded successfully; it is written only in onSuccess, and since every call here
     * passes 1 it stays 1.
     */
    private int page = 1;
    /**
     * Guard for loadPage: set when a request starts and cleared on every success and failure path,
     * including replies that arrive after the views are gone.
     */
    private boolean loading = false;
    private final int pageSize = 50;
    private DataLoadListener listener;
    /**
     * True until the first request starts; onTabSelected loads only while it is still true.
     */
    private boolean firstLoad = true;

    @Override
    public void scrollToTop() {
        if (listView != null) {
            ((KtvGridListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onTabSelected(boolean visible) {
        if (visible) {
            // Selecting the tab again after any load has started only sends the statistics event.
            if (firstLoad) {
                loadPage(1);
            }
            KtvStatistics.onEvent(mContext, "ktv_find_recommandsong_tab");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_recommend_opus_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        listView = (KtvPTRGridListView) view.findViewById(R.id.ktv_grid_list_view);
        adapter = new RecOpusAdapter(mContext);
        // Load-more and the pull gestures are off, so the grid shows only what page 1 returns.
        listView.setLoadMoreEnable(false);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapterByDisPlayMode(adapter, 1);
        ((KtvGridListView) listView.getRefreshableView()).setSelection(0);
        listView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        // The loading view shows from creation until the first reply replaces it.
        emptyView.showLoading();
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadPage(1);
    }

    private void bindListeners() {
        // One listener serves both the empty and the error view: with a network it reloads page 1,
        // and without one it only shows a toast.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, getString(R.string.ktv_no_network));
                } else {
                    loadPage(1);
                }
            }
        };
        emptyView.setEmptyViewClickListener(retryListener);
        emptyView.setErrorViewClickListener(retryListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, getString(R.string.ktv_no_network));
                    // Without a network the refresh indicator is stopped at once, because no
                    // request will clear it.
                    listView.onRefreshComplete();
                } else {
                    loadPage(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {

            }

        });
    }

    private void loadPage(final int page) {
        // A call while a request runs is dropped, not queued; for example, setListener during the
        // first load sends no second request, and the listener still gets onLoadFinished from the
        // running one.
        if (loading) {
            return;
        }
        loading = true;
        // Cleared when the request starts rather than on success, so a tab selection during or
        // after any request starts nothing new.
        firstLoad = false;
        // The full loading view only covers an empty grid; reloads over existing items keep them
        // visible.
        if (adapter != null && adapter.isEmpty()) {
            emptyView.showLoading();
        }
        RecOpusProtocol protocol = new RecOpusProtocol(mContext);
        protocol.request(pageSize, page, new RecOpusProtocol.Callback() {

            @Override
            public void onSuccess(RecOpusList data) {
                // A null listView means the views are gone, so the result is dropped. loading is
                // cleared so that later loadPage calls can run.
                if (listView == null) {
                    loading = false;
                    return;
                }
                // The qualified name is needed because the parameter page shadows the field.
                RecommendOpusFragment.this.page = page;
                listView.hiddenFootLoading();
                loading = false;
                if (listener != null) {
                    listener.onLoadFinished();
                }
                // A null reply or an empty list ends load-more and shows the empty view only when
                // nothing is shown; existing items stay.
                if (data == null || CollectionUtils.isEmpty((Collection) data.getOpusList())) {
                    listView.loadFinish(true);
                    if (adapter != null && adapter.isEmpty()) {
                        emptyView.showEmpty();
                    }
                } else {
                    if (page == 1) {
                        // Page 1 is shuffled before it replaces the adapter list, so each reload
                        // shows its items in a random order, and the grid then scrolls back to the
                        // top.
                        Collections.shuffle(data.getOpusList());
                        adapter.setList(data.getOpusList());
                        ((KtvGridListView) listView.getRefreshableView()).setSelection(0);
                    } else {
                        // Later pages are appended, though no call here passes a page other than
                        // 1.
                        adapter.addData(data.getOpusList());
                    }
                    emptyView.hideAllView();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError commonError) {
                // Failures that arrive after the fragment has died or before its views exist are
                // ignored; loading is cleared so that later loadPage calls can run.
                if (isAlive() && emptyView != null) {
                    emptyView.hideAllView();
                    listView.hiddenFootLoading();
                    loading = false;
                    if (listener != null) {
                        listener.onLoadFinished();
                    }
                    // The error view appears only when nothing is shown; with items present the
                    // failure is reported by the toast alone.
                    if (adapter != null && adapter.isEmpty()) {
                        emptyView.showError();
                    }
                    if (!TextUtils.isEmpty(errMsg)) {
                        // The server message replaces the error view text only when it is
                        // non-empty.
                        emptyView.setErrorMessage(errMsg);
                    }
                    ToastUtils.showMessage(mContext, errMsg);
                } else {
                    loading = false;
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getScrollableView() {
        // Null until the views exist.
        return listView != null ? listView.getRefreshableView() : null;
    }

    /**
     * Registering a listener also starts a page-1 load, so the listener gets onLoadFinished when
     * that load, or one already running, ends.
     */
    @Override
    public void setListener(DataLoadListener listener) {
        this.listener = listener;
        loadPage(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is told about the configuration change before the adapter redraws its items.
        if (getScrollableView() != null && getScrollableView() instanceof KtvGridListView) {
            ((KtvGridListView) getScrollableView()).setConfigChange(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
