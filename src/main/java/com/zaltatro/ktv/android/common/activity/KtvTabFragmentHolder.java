package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * A tab of {@link KtvSwipeFragmentContainer} for a screen that is not a KtvSwipeBaseFragment
 * itself: the screen, named by its class in the arguments, is added as this tab's child and gets
 * the same arguments.
 */
public class KtvTabFragmentHolder extends KtvSwipeBaseFragment {

	/** The class name of the screen the tab shows. */
	public static final String KEY_TAB_CLASS = "key_ktv_tab_fragment_class";

	private static final String CHILD_TAG = "ktv_tab_child";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout content = new FrameLayout(inflater.getContext());
		content.setId(android.R.id.tabcontent);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return content;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentManager manager = getChildFragmentManager();
		if (manager.findFragmentByTag(CHILD_TAG) != null) {
			return;
		}
		Bundle args = getArguments();
		String className = args == null ? null : args.getString(KEY_TAB_CLASS);
		if (className == null) {
			return;
		}
		Fragment child = Fragment.instantiate(getActivity(), className, args);
		manager.beginTransaction().add(android.R.id.tabcontent, child, CHILD_TAG).commitAllowingStateLoss();
	}

	/** The screen the tab shows, once it is added. */
	public Fragment getTabFragment() {
		return getChildFragmentManager().findFragmentByTag(CHILD_TAG);
	}

	@Override
	public void scrollToTop() {
		Fragment child = getTabFragment();
		if (child instanceof KtvBaseTitleFragment) {
			((KtvBaseTitleFragment) child).onScrollToTop();
		}
	}
}
