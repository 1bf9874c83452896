/*
 * Serves as the base for a tab that shows a pull-to-refresh grid above a loading, empty and error
 * state view. onViewCreated binds the grid and state view, runs initContent (initViews, then
 * initView, then bindListeners) and finally loadData, and each of these is an empty hook for
 * subclasses. The scroll methods expose the grid's inner view to a scrolling container. Visibility
 * changes are passed on to onUserVisibleChanged, and the state helpers all pass through to
 * emptyView.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.ResizeLayout;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;

public abstract class BaseAuditionMainTabFragment extends KtvBaseCanScrollFragment implements
        View.OnClickListener,ScrollableHelper.ScrollableContainer {
    protected KtvPTRGridListView gridView;
    protected KtvEmptyView emptyView;
    /** The grid and the state view again, under the names some tabs use. */
    protected KtvPTRGridListView pullToRefreshView;
    /**
     * pullToRefreshView and listView refer to the grid, and stateView to emptyView, once bindViews
     * has run.
     */
    protected KtvPTRGridListView listView;
    protected KtvEmptyView stateView;
    /**
     * Registered with the fragment in bindViews and returned by getDelegate.
     */
    private ResizeLayout delegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initContent(view);
        loadData();
    }

    @Override
    public View getScrollableView() {
        // Null until bindViews has run in onViewCreated.
        return null == gridView ? null : gridView.getRefreshableView();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false when the grid is not bound; otherwise it asks the grid's inner view
        // whether it can still scroll in the given direction.
        return null != gridView && ViewCompat.canScrollVertically(gridView.getRefreshableView(), direction);
    }

    @Override
    public void scrollToTop() {
        if (null != gridView) {
            gridView.setSelection(0);
        }
    }

    private void bindViews(View rootView) {
        gridView = (KtvPTRGridListView) rootView.findViewById(R.id.ci);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        pullToRefreshView = gridView;
        listView = gridView;
        stateView = emptyView;
        emptyView.setWrapPadding(0);
        // The state view starts in loading, so it covers the grid until a subclass hides it or
        // shows empty or error.
        emptyView.showLoading();
        
        delegate = new ResizeLayout(this, rootView);
        registerDelegate(delegate);
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Subclasses react to being shown or hidden by overriding onUserVisibleChanged rather than
        // this method.
        onUserVisibleChanged(visible);
    }

    /** Told when the tab is shown to or hidden from the user. */
    public void onUserVisibleChanged(boolean userVisible) {
    }


    @Override
    public void onClick(View v) {
    }
    
    public ResizeLayout getDelegate() {
        // Returns null until bindViews has created the delegate.
        if (delegate != null)
            return delegate;
        return null;
    }

    protected void showLoadingView() {
        emptyView.showLoading();
    }

    protected void showLoading() {
        showLoadingView();
    }

    public void hideLoading() {
        hideAllViews();
    }

    protected void showLoadFailed() {
        showErrorView();
    }

    protected void showEmptyView() {
        emptyView.showEmpty();
    }
    
    protected void showErrorView() {
        emptyView.showError();
    }
    
    protected void hideAllViews() {
        emptyView.hideAllView();
    }

    protected void showNetworkError() {
        String networkError;
        // The toast text depends on connectivity: one message when no network is available,
        // another when the network is up but loading failed.
        if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
            networkError = "似乎没有网络哦，请刷新重试！";
        } else {
            networkError = "数据加载失败，请刷新重试！";
        }
        ToastUtils.show(roomListEntity,networkError);
    }

    /** By default the tab's own views, then its listeners. */
    protected void initContent(View rootView) {
        // The three hooks run in this order; subclasses may override any of them or this method
        // itself.
        initViews(rootView);
        initView(rootView);
        bindListeners();
    }

    /**
     * Called last in onViewCreated, after the views and listeners are set up; empty unless a
     * subclass overrides it.
     */
    protected void loadData() {
    }

    protected void initViews(View contentView) {
    }

    protected void initView(View view) {
    }

    protected void bindListeners() {
    }
}
