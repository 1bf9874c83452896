/*
 * Base for tabs that show a load-more list above an empty/status view. onViewCreated finds both
 * views, turns off pull gestures but keeps load-more, and shows loading. It then calls the
 * subclass hooks initViews and bindListeners in that order, so subclasses can use listView and
 * emptyView there. Location updates arrive through onLocationChanged, which loadData also forwards
 * to; the default does nothing.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * 附近公会 tab 父类
 */
public abstract class LBSNearbyGroupTabBaseFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer {


    protected KtvPullToRefreshListView listView;
    protected KtvEmptyView emptyView;
    /** The same views under the names some tabs use. */
    protected KtvPullToRefreshListView pullListView;
    protected KtvEmptyView statusView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ne,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.yky);
        // Pull gestures are disabled, so only the footer load-more can trigger requests.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        emptyView = view.findViewById(R.id.c8t);
        pullListView = listView;
        statusView = emptyView;
        emptyView.showLoading();
        initViews(view);
        bindListeners();
    }

    @Override
    public void scrollToTop(){
        if(listView != null){
            listView.setSelection(0);
        }
    }
    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    public View getScrollableView() {
        // Returns the inner ListView, or null before the view is created.
        return listView==null?null:listView.getRefreshableView();
    }

    public void onLocationChanged(long locationId ,double latitude, double longitude) {
    }

    /** The group (or place) to show, with the user's position: the tab loads for it. */
    public void loadData(long groupId, double latitude, double longitude) {
        // The group id is passed as the location id, so a subclass sees it in onLocationChanged.
        onLocationChanged(groupId, latitude, longitude);
    }
    public abstract void initViews(View view);
    public abstract void bindListeners();
    /**
     * Replaces the empty view's content with an error image and a message asking to enable
     * location permission and the location service.
     */
    public void showLocationError() {
        emptyView.setErrorDrawable(R.drawable.aua);
        emptyView.setErrorMessage("定位失败，请确认开启定位权限与打开定位服务");
        emptyView.showError();
    }
}
