package com.zaltatro.ktv.android.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.ktv.android.song.activity.SongsNewRecFragment;

/**
 * The module's main page. It shows one tab page at a time ({@link MainTabPage}); the recommended
 * songs tab is shown first. Dialogs that lead to the contest check for this page before they
 * switch to it.
 */
public class KtvMainFragment extends DelegateFragment {
	public static final String KEY_TAB_CLASS = "ktv_main_tab_class";
	private static final String TAG_TAB = "ktv_main_tab";

	private FrameLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = new FrameLayout(inflater.getContext());
		container.setId(View.generateViewId());
		return container;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getChildFragmentManager().findFragmentByTag(TAG_TAB) == null) {
			Class<?> tabClass = SongsNewRecFragment.class;
			Bundle args = getArguments();
			if (args != null && args.getString(KEY_TAB_CLASS) != null) {
				try {
					tabClass = Class.forName(args.getString(KEY_TAB_CLASS));
				} catch (ClassNotFoundException e) {
					tabClass = SongsNewRecFragment.class;
				}
			}
			showTab(tabClass, args);
		}
	}

	/**
	 * Replaces the shown tab page with a new page of the given class (a Fragment that is a
	 * {@link MainTabPage}); other classes are ignored.
	 */
	public void showTab(Class<?> tabClass, Bundle args) {
		if (container == null || tabClass == null || !Fragment.class.isAssignableFrom(tabClass)
				|| !MainTabPage.class.isAssignableFrom(tabClass)) {
			return;
		}
		Fragment tab;
		try {
			tab = (Fragment) tabClass.newInstance();
		} catch (Exception e) {
			return;
		}
		Bundle tabArgs = args != null ? new Bundle(args) : new Bundle();
		tab.setArguments(tabArgs);
		FragmentManager manager = getChildFragmentManager();
		manager.beginTransaction().replace(container.getId(), tab, TAG_TAB).commitAllowingStateLoss();
	}

	public Fragment getCurrentTab() {
		return getChildFragmentManager().findFragmentByTag(TAG_TAB);
	}
}
