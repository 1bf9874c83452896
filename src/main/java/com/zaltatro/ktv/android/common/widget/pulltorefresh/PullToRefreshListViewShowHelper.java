/*
 * Drives a pull-to-refresh list, its adapter and an empty/error view from the results of paged
 * loads. Callers pass each page to showData, where isRefresh chooses between replacing the
 * adapter's list and appending to it, and they report failures through showLoadFail or
 * showLoadMoreFail. A page shorter than mPageSize marks all data as loaded on the footer of
 * KtvPullToRefreshListView or KtvPTRGridListView; other list types get no footer updates. Each
 * data path ends the refresh animation through onRefreshComplete.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListViewShowHelper<TItem> {

    private Context context;

    private KtvEmptyView mEmptyLayout;
    private com.zaltatro.ktv.android.common.adapter.KtvListAdapter mKtvBaseAdapter;
    private PullToRefreshAdapterViewBase mListView;

    /**
     * This is the page length used by isLoadFinish; the first constructor overwrites this default.
     */
    private int mPageSize = 30;
    /**
     * When set, the first item of each refreshed page is dropped before it reaches the adapter.
     */
    private boolean cutFirstPage = false;
    private String emptyText;

    public PullToRefreshListViewShowHelper(Context context, KtvEmptyView emptyLayout, BaseListAdapter2 ktvBaseAdapter, PullToRefreshAdapterViewBase listView, int pageSize, boolean cutFirstPage) {
        this.context = context;
        this.mEmptyLayout = emptyLayout;
        this.mKtvBaseAdapter = ktvBaseAdapter;
        this.mListView = listView;
        this.mPageSize = pageSize;
        this.cutFirstPage = cutFirstPage;

    }

    /** The same, for an adapter typed by its interface. */
    public PullToRefreshListViewShowHelper(Context context, KtvEmptyView emptyLayout, com.zaltatro.ktv.android.common.adapter.KtvListAdapter ktvBaseAdapter, PullToRefreshAdapterViewBase listView, int pageSize, boolean cutFirstPage) {
        // Chains through the first constructor with no adapter, then stores the interface-typed
        // one.
        this(context, emptyLayout, (BaseListAdapter2) null, listView, pageSize, cutFirstPage);
        this.mKtvBaseAdapter = ktvBaseAdapter;
    }

    /** The same, for a module list adapter typed by its base; it must be a {@link com.zaltatro.ktv.android.common.adapter.KtvListAdapter}. */
    public PullToRefreshListViewShowHelper(Context context, KtvEmptyView emptyLayout, com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter ktvBaseAdapter, PullToRefreshAdapterViewBase listView, int pageSize, boolean cutFirstPage) {
        this(context, emptyLayout, (com.zaltatro.ktv.android.common.adapter.KtvListAdapter) ktvBaseAdapter, listView, pageSize, cutFirstPage);
    }

    /** The same, for a {@link com.zaltatro.ktv.android.common.adapter.BaseListAdapter}. */
    public PullToRefreshListViewShowHelper(Context context, KtvEmptyView emptyLayout, com.zaltatro.ktv.android.common.adapter.BaseListAdapter ktvBaseAdapter, PullToRefreshAdapterViewBase listView, int pageSize, boolean cutFirstPage) {
        // The cast throws ClassCastException unless the adapter also implements KtvListAdapter.
        this(context, emptyLayout, (com.zaltatro.ktv.android.common.adapter.KtvListAdapter) ktvBaseAdapter, listView, pageSize, cutFirstPage);
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void showData(List<TItem> list, boolean isRefresh) {
        hideRefresh();

        // Null or empty input becomes a fresh empty list, so the later steps never receive null.
        if (CollectionUtils.isEmpty(list)) {
            list = new ArrayList<>();
        }
        if(isRefresh) {
            showRefreshDataList(list);
        } else {
            showMoreDataList(list);
        }
    }

    public void showLoadFail(String message, int errorCode) {
        hideRefresh();

        // If items are already shown, the list is kept and the footer's loading part is hidden. If
        // there are none, the list is hidden and the error page takes its place. In both cases, a
        // missing network replaces the passed message with a local string.
        if(!mKtvBaseAdapter.isEmpty()) {// 原来有数据，给toast提示
            String toastMessage = null;
            if(!NetworkUtils.isNetworkAvailable(context))
                toastMessage = context.getString(ResourceIds.KtvStringResource.ktv_load_fail_no_network);
            else
                toastMessage = message;
            // 将加载更多的FootView隐藏
            if (mListView instanceof KtvPullToRefreshListView) {
                ((KtvPullToRefreshListView) mListView).hiddenFootLoading();
            } else if (mListView instanceof KtvPTRGridListView) {
                ((KtvPTRGridListView) mListView).hiddenFootLoading();
            }
            ToastUtils.showToast(context, toastMessage);
        } else {
            String errorMessage = null;
            if(!NetworkUtils.isNetworkAvailable(context))
                errorMessage = context.getString(ResourceIds.KtvStringResource.ktv_empty_error_no_network);
            else
                errorMessage = message;
            //隐藏ListView，显示错误页
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setErrorMessage(errorMessage);
            mEmptyLayout.showError();
        }
    }

    /**
     * Hides the empty and error views and stops the refresh spinner; showData, showLoadFail and,
     * by default, showLoadMoreFail call it first.
     */
    private void hideRefresh() {
        mEmptyLayout.hideAllView();
        mListView.onRefreshComplete();
    }

    protected void showRefreshDataList(List<TItem> list) {
        // The page size is checked before the first item is cut. With a page size of 30, a full
        // page of 30 still counts as unfinished even though only 29 items are shown.
        isLoadFinish(list);
        boolean empty = CollectionUtils.isEmpty(list);
        // list.remove(0) needs a mutable list when cutFirstPage is set.
        if(cutFirstPage && !empty) {
            //去掉第一项数据
            list.remove(0);
        }

        mKtvBaseAdapter.setList(list);
        mEmptyLayout.hideAllView();
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        if(empty) {
            // An empty refreshed page turns pulling off, and this class does not turn it back on.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);//数据为空时禁用刷新
            String emptyMessage = context.getString(ResourceIds.KtvStringResource.ktv_empty_data);
            // A text set by setEmptyText overrides the default empty message.
            if(emptyText != null) {
                emptyMessage = emptyText;
            }
            mEmptyLayout.setEmptyMessage(emptyMessage);
            mEmptyLayout.showEmpty();
        }
    }

    protected void showMoreDataList(List<TItem> list) {
        // An empty next page turns the load-more footer off instead of marking it finished, and
        // the adapter keeps its items.
        if (CollectionUtils.isNotEmpty(list)) {
            mKtvBaseAdapter.addData(list);
            isLoadFinish(list);
        } else {
            if (mListView instanceof KtvPullToRefreshListView) {
                ((KtvPullToRefreshListView) mListView).setLoadMoreEnable(false);
            } else if (mListView instanceof KtvPTRGridListView) {
                ((KtvPTRGridListView) mListView).setLoadMoreEnable(false);
            }
        }
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);

    }


    /**
     * Marks data as finished when the page is shorter than mPageSize. With a page size of 30, 30
     * items keep loading on and 12 items end it.
     */
    private void isLoadFinish(List<TItem> list) {
        if (mListView instanceof KtvPullToRefreshListView) {
            ((KtvPullToRefreshListView) mListView).loadFinish(list.size() >= mPageSize ? false : true);
        } else if (mListView instanceof KtvPTRGridListView) {
            ((KtvPTRGridListView) mListView).loadFinish(list.size() >= mPageSize ? false : true);
        }
    }

    public void showLoadMoreFail(){
        showLoadMoreFail(true);
    }

    /**
     * Passing false leaves the empty view and refresh state untouched and only shows the toast.
     */
    public void showLoadMoreFail(boolean needhiddenFoot){
        if(needhiddenFoot){
            hideRefresh();
        }

        String toastMessage = null;
        // Without network, the local no-network string is used; otherwise a fixed failure text is
        // shown, never a caller's message.
        if(!NetworkUtils.isNetworkAvailable(context)){
            toastMessage = context.getString(ResourceIds.KtvStringResource.ktv_load_more_fail_no_network);
        }else{
            toastMessage = "数据加载失败";
        }


        ToastUtils.showToast(context, toastMessage);
    }

}
