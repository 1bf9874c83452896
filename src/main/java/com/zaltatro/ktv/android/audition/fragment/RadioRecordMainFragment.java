/*
 * Hosts two swipeable tabs that both show RadioRecordFragment, one titled 喜欢 with "DataType" 1 and
 * one titled 全部 with "DataType" 2, so each tab loads its own list type. initTabs registers the
 * tabs, and onViewCreated sets up a title bar with a back button, a hidden menu and a title
 * string.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

public class RadioRecordMainFragment extends KtvSwipeFragmentContainer {

	@Override
	public void initTabs(Bundle savedInstanceState) {
		setViewIds(R.id.gz, R.id.h0);
		setHostFragment(this);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("DataType",1);
		addTabFragment("喜欢",RadioRecordFragment.class, bundle1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("DataType",2);
		addTabFragment("全部",RadioRecordFragment.class, bundle2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanirt,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ak, contanirt, false);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findTabView( view);
    }
	
	private void findTabView( View mainView) {
		// initDelegates is called first, ahead of every getTitleDelegate call below.
		initDelegates();
		getTitleDelegate().setupTitleBar();
		getTitleDelegate().setupBackButton();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle(getString(R.string.a2g));
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	public boolean hasKtvMiniBar() {
		return true;
	}
}
