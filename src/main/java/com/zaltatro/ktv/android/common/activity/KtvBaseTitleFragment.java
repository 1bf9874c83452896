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
		getTitleDelegate().setOnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleRightClick();
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	/** The title bar's right button was clicked (unless the screen set a menu listener of its own). */
	protected void onTitleRightClick() {
		openAddFriend();
	}

	/** The social screens' right button: opens the page for adding friends. */
	protected void openAddFriend() {
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		onFragmentShown();
	}

	/** The screen is shown again (called with onFragmentResume). */
	public void onFragmentShown() {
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

	/** A view of the screen's layout by its id (null before the layout is made). */
	public View findViewById(int id) {
		return getView() == null ? null : getView().findViewById(id);
	}

	/** Whether the title bar shows its menu button; screens without a menu answer false. */
	public boolean hasMenu() {
		return true;
	}

	private android.widget.AbsListView registeredList;

	/** The screen's list, once its view exists (see {@link #getListView()}). */
	public void registerListView(android.widget.AbsListView listView) {
		this.registeredList = listView;
	}

	/** The title bar's right button was tapped. */
	protected void onRightButtonClick() {
	}

	/** The screen's list, for screens that scroll one; null otherwise. */
	public android.widget.AbsListView getListView() {
		return registeredList;
	}

	/** The screen's scrolling list, for screens that have one: the screen's list by default. */
	public android.widget.AbsListView getScrollableListView() {
		return getListView();
	}

	/** The list that scrolls inside a scrollable header layout: the screen's list by default. */
	public android.widget.AbsListView getScrollableView() {
		return getListView();
	}

	/** The list inside the screen's pull-to-refresh view: the screen's list by default. */
	public android.widget.AbsListView getRefreshableListView() {
		return getListView();
	}

	public android.widget.AbsListView getAbsListView() {
		return getRefreshableListView();
	}

	/** The title bar was tapped: the screen's list goes back to its first row. */
	public void onScrollToTop() {
		android.widget.AbsListView list = getAbsListView();
		if (list != null) {
			list.setSelection(0);
		}
	}

	/** The screen's list goes back to its first row (the discover tabs' form of the title tap). */
	public void scrollToTop3() {
	}

	/** The title bar was tapped on a screen of tabs: the shown tab goes back to its top. */
	public void scrollCurrentToTop() {
	}

	/** The screen's empty or error view asked to load the content again. */
	public void onReload() {
	}

	/** While true, a text field getting focus does not raise the soft keyboard by itself. */
	protected boolean softInputSuppressed;

	/** Prepares the screen's shared parts before its views are set up: the title bar is enabled. */
	protected void initParams() {
		enableTitleDelegate();
	}

	/** The bar on top of the screen (with the way back to the previous screen). */
	public TitleDelegate previousItem() {
		return getTitleDelegate();
	}

	/** Dismisses the "sending…" progress dialog. */
	public void hideSendingDialog() {
		dismissProgressDialog();
	}

	// ---- hooks the titled screens override ----

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
		onUserLogin();
	}

	@Override
	public void onUserLogoutSuccess() {
		super.onUserLogoutSuccess();
		onUserLogout();
		onLogoutSuccess();
	}

	/** The user has signed in while the screen is open. */
	public void onUserLogin() {
	}

	/** The user has signed out while the screen is open. */
	public void onUserLogout() {
	}

	public void onLogoutSuccess() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onFragmentHidden();
			onFragmentHide();
		}
	}

	/** Another screen now covers this one. */
	protected void onFragmentHidden() {
	}

	protected void onFragmentHide() {
	}

	@Override
	public void onStop() {
		super.onStop();
		onFragmentStopped();
	}

	/** The screen is no longer visible (its activity stopped). */
	public void onFragmentStopped() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onFragmentPrepared();
	}

	/** The screen's views and its activity are ready. */
	protected void onFragmentPrepared() {
	}

	/** The user asked the screen to load its content again. */
	public void onRefreshRequested() {
	}

	/** Sets up the views every titled screen shares: the title bar is shown. */
	protected void commonInitView() {
		getTitleDelegate().initTitleBar();
	}

	/** Closes the soft keyboard of the screen's focused view. */
	protected void hideKeyboard() {
		android.app.Activity activity = getActivity();
		View focus = activity == null ? null : activity.getCurrentFocus();
		if (focus != null) {
			android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
					activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	/** The signed-in user's profile has changed while the screen is open. */
	public void onUserInfoChanged() {
	}
}
