/*
 * Serves as the base for a tab that shows a pull-to-refresh expandable list above a loading, empty
 * and error state view. onViewCreated binds the list and state view, runs initContent (initView
 * and then bindListeners) and finally loadData; subclasses fill in these empty hooks. The scroll
 * methods expose the list's inner view to a scrolling container, and the show and hide helpers all
 * pass through to emptyView.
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
import com.zaltatro.ktv.android.common.widget.KtvPTRExpandableListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;

public abstract class BaseAuditionMainExpandableTabFragment extends KtvBaseCanScrollFragment implements
        View.OnClickListener,ScrollableHelper.ScrollableContainer {
    protected KtvPTRExpandableListView listView;
    protected KtvEmptyView emptyView;
    /** The list again, under the name some tabs use. */
    protected KtvPTRExpandableListView expandableList;
    /**
     * Registered with the fragment once the views are bound, and kept only in this field.
     */
    private ResizeLayout delegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a5, null);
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
        return null == listView ? null : listView.getRefreshableView();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false when the list is not bound; otherwise it asks the list's inner view
        // whether it can still scroll in the given direction.
        return null != listView && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }

    @Override
    public void scrollToTop() {
        if (null != listView) {
            listView.setSelection(0);
        }
    }

    private void bindViews(View rootView) {
        listView = (KtvPTRExpandableListView) rootView.findViewById(R.id.e4);
        expandableList = listView;
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        // The state view starts in loading, so it covers the list until a subclass hides it or
        // shows empty or error.
        emptyView.setWrapPadding(0);
        emptyView.showLoading();
        
        delegate = new ResizeLayout(this, rootView);
        registerDelegate(delegate);
    }
    
    /**
     * Visibility changes are ignored here; subclasses may override.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }


    @Override
    public void onClick(View v) {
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

    protected void showEmptyState() {
        showEmptyView();
    }

    protected void showEmptyView() {
        // The empty message is set from resources each time before the empty state is shown.
        emptyView.setEmptyMessage(getString(R.string.al));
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
        initView(rootView);
        bindListeners();
    }

    /**
     * Called last in onViewCreated, after the views and listeners are set up; empty unless a
     * subclass overrides it.
     */
    protected void loadData() {
    }

    protected void initView(View view) {
    }

    protected void bindListeners() {
    }
}
