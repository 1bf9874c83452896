// Stand-in for the host app's com.zaltatro.common.module.deletate.TitleDelegate (the host app is not part of this project).
// The host draws the title bar of its fragments; this stand-in keeps what the page sets on it
// (title, which buttons show, the listeners) so the page and tests can read it back.
package com.zaltatro.common.module.deletate;

public class TitleDelegate {
	public interface OnTitleClickListener {
		void onTitleClick(android.view.View view);
	}

	private final android.content.Context context;
	private CharSequence title = "";
	private final java.util.Map<String, Boolean> visible = new java.util.HashMap<String, Boolean>();
	private Object titleClickListener;
	private Object searchClickListener;
	private android.view.View backView;

	public TitleDelegate() {
		this(null);
	}

	public TitleDelegate(android.content.Context context) {
		this.context = context;
	}

	public void setTitle(CharSequence title) {
		this.title = title == null ? "" : title;
	}

	public void setTitle(int resId) {
		setTitle(context == null || resId == 0 ? "" : context.getString(resId));
	}

	public CharSequence getTitle() {
		return title;
	}

	private void set(String name, boolean show) {
		visible.put(name, show);
	}

	/** Whether the named part (menu, search, share, logo, rightIcon, player, playQueue, playingBar) shows; parts not set show. */
	public boolean isVisible(String name) {
		Boolean show = visible.get(name);
		return show == null || show;
	}

	private android.view.View titleBarView;

	/** The title bar's view (the stand-in draws no bar of its own: an empty view). */
	public android.view.View getTitleBarView() {
		if (titleBarView == null && context != null) {
			titleBarView = new android.view.View(context);
		}
		return titleBarView;
	}

	public void setMenuVisible(boolean show) {
		set("menu", show);
	}

	public void setMenuButtonVisible(boolean show) {
		set("menu", show);
	}

	public void setSearchVisible(boolean show) {
		set("search", show);
	}

	public void setSearchButtonVisible(boolean show) {
		set("search", show);
	}

	public void setShareVisible(boolean show) {
		set("share", show);
	}

	public void setShareButtonVisible(boolean show) {
		set("share", show);
	}

	public void setLogoVisible(boolean show) {
		set("logo", show);
	}

	public void setRightIconVisible(boolean show) {
		set("rightIcon", show);
	}

	public void setPlayerVisible(boolean show) {
		set("player", show);
	}

	public void setPlayQueueVisible(boolean show) {
		set("playQueue", show);
	}

	public void setPlayingBarVisible(boolean show) {
		set("playingBar", show);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		titleClickListener = listener;
	}

	public void setOnTitleClickListener(DelegateHelper.TitleClickListener listener) {
		titleClickListener = listener;
	}

	public void setOnTitleClickListener(com.zaltatro.android.common.delegate.TitleDelegate.OnTitleClickListener listener) {
		titleClickListener = listener;
	}

	public void setOnSearchClickListener(Object listener) {
		searchClickListener = listener;
	}

	/** A tap on the title, as the host reports it. */
	public void performTitleClick(android.view.View view) {
		if (titleClickListener instanceof OnTitleClickListener) {
			((OnTitleClickListener) titleClickListener).onTitleClick(view);
		} else if (titleClickListener instanceof DelegateHelper.TitleClickListener) {
			((DelegateHelper.TitleClickListener) titleClickListener).onTitleClick(view);
		}
	}

	/** The back button of the bar. */
	public android.view.View getBackView() {
		if (backView == null && context != null) {
			backView = new android.view.View(context);
		}
		return backView;
	}
}
