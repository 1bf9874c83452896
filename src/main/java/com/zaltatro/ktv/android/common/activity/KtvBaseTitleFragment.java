package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.view.View;

/**
 * A module screen with a title bar: the bar takes the place of the title bar view of the screen's
 * layout as soon as the view exists.
 */
public abstract class KtvBaseTitleFragment extends KtvBaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		enableTitleDelegate();
		super.onViewCreated(view, savedInstanceState);
	}

	/** Enables the title bar and puts it into the screen's view. */
	public void initTitleDelegate() {
		enableTitleDelegate();
		initDelegates();
	}

	/** The title bar; the same object as {@link #getTitleDelegate()}. */
	public TitleDelegate getTitleBar() {
		return getTitleDelegate();
	}

	/** Whether the title bar shows its menu button; screens without a menu answer false. */
	public boolean hasMenu() {
		return true;
	}

	/** The screen's list, for screens that scroll one; null otherwise. */
	public android.widget.AbsListView getListView() {
		return null;
	}

	/** The list that scrolls inside a scrollable header layout: the screen's list by default. */
	public android.widget.AbsListView getScrollableView() {
		return getListView();
	}
}
