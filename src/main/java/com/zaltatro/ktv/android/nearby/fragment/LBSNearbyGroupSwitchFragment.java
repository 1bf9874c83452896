/*
 * Hosts two tabs, both showing LBSNearbyLocationFragment, under a title bar that setupTitleBar
 * configures once the view exists. Each tab gets its own copy of this fragment's arguments with
 * key_tabType set to 0 or 1, which is the only way the two instances differ.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

public class LBSNearbyGroupSwitchFragment extends KtvSwipeFragmentContainer {


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar(view);
    }

    private void setupTitleBar(View view) {
        getTitleBar().setTitle("切换地盘");
        getTitleBar().showTitleBar();
        setContentId(contentId);
    }

    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.gte, R.id.gtf);

        // Copying the arguments keeps the tabType put into one tab's bundle from leaking into the
        // other.
        Bundle args1 = new Bundle(getArguments());
        args1.putInt("key_tabType", 0);
        addTab("附近",LBSNearbyLocationFragment.class, args1);

        Bundle args2 = new Bundle(getArguments());
        args2.putInt("key_tabType", 1);
        addTab("签到过",LBSNearbyLocationFragment.class, args2);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }
}
