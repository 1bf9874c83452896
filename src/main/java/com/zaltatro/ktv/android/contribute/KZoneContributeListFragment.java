/*
 * Renders one tab of the contribution page: a grid of K-zone contribution works whose loading and
 * display are driven by a KZoneContributeDelegate. It implements
 * ScrollableHelper.ScrollableContainer so the hosting MyContributeFragment can hand this tab's
 * inner grid view to its scrollable layout when the tab is current.
 */
package com.zaltatro.ktv.android.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.contribute.delegate.KZoneContributeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * 查看贡献的K歌动态页
 */
@ModuleVersion(id = 492317925)
public class KZoneContributeListFragment extends KtvSwipeBaseFragment implements
        ScrollableHelper.ScrollableContainer {

    private KZoneContributeDelegate opusPresenter;
    private KtvPTRGridListView gridView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_v310_my_contribute_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        gridView = (KtvPTRGridListView) view.findViewById(R.id.ktv_contribute_grid);
        // ListViewUtil configures the inner refreshable view as a ListView before the delegate is
        // attached.
        ListViewUtil.configure((ListView) gridView.getRefreshableView());
        // The delegate gets this fragment and the grid, builds its views from the root view, and
        // is then registered with addDelegate.
        opusPresenter = new KZoneContributeDelegate(this, gridView);
        opusPresenter.initView(view);
        addDelegate(opusPresenter);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            ((KtvGridListView) (Object) gridView.getRefreshableView()).scrollToTop();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        
    }

    @Override
    public View getScrollableView() {
        // Null before initViews has run, so this tab offers no scrollable view to the host until
        // its views exist.
        if (gridView != null) {
            return gridView.getRefreshableView();
        }
        return null;
    }

}
