/*
 * Builds a horizontal title bar in code the first time a context is available and keeps each child
 * view in a field, so the setters and getters work on the same views whether or not the bar has
 * been placed into a screen. The fragment calls attach(root) once its view exists: the bar goes
 * into, or in place of, the first title bar view the layout holds, or onto the root when the
 * fragment enables the delegate, and the delegate then becomes ready and posts the ready callback
 * to the main looper. Taps on the back, title, search and right views are routed to the registered
 * listeners, and the enabled flag gates back and right taps. Most setters go through built(),
 * which creates the views lazily from the fragment's activity and skips the change while no
 * context exists.
 */
package com.zaltatro.ktv.android.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The title bar of a module screen: back button, title, a right text and a right icon (the menu).
 * The bar is built in code and takes the place of the screen layout's title bar view
 * ({@code common_title_bar}, {@code ktv_title_bar}, {@code title_bar} or {@code layout_title_bar});
 * a screen that enabled the bar but has none gets it on top of its view, any other keeps a detached
 * bar, so every getter still answers.
 */
public class TitleDelegate {

	/**
	 * Run on the main thread through postReady, after the first attach with a non-null root or
	 * right away when set after that.
	 */
	public interface ReadyCallback {
		void onReady();
	}

	/** Told when the right button was tapped, so the screen refreshes what the button shows. */
	public interface RefreshCallback {
		void refreshVotingState();
	}

	/**
	 * Both methods have default bodies, so an implementation may override either one: the
	 * view-taking method forwards to the no-argument one unless it is overridden.
	 */
	public interface OnTitleClickListener {
		default void onTitleClick(View v) {
			onTitleClick();
		}

		default void onTitleClick() {
		}
	}

	public interface OnSearchClickListener {
		void onSearchClick(View v);
	}

	public interface OnBackClickListener {
		void onBackClick(View v);
	}

	public interface OnMenuClickListener {
		void onMenuClick(View v);
	}

	/**
	 * attach checks these ids in this order and stops at the first one found under the root, so a
	 * layout that holds two of them gets the bar only at the earlier one.
	 */
	private static final int[] TITLE_BAR_IDS = {R.id.common_title_bar, R.id.ktv_title_bar,
			R.id.title_bar, R.id.layout_title_bar};
	/** The ids a page compares its right word's taps with, where its layout names one (a 0 px placeholder). */
	private static final int[] RIGHT_WORD_IDS = {R.id.ktv_title_menu, R.id.axw};

	/**
	 * Supplies the activity context, the isTitleDelegateEnabled check for adding the bar to the
	 * root, and the default back action (finish).
	 */
	private final KtvBaseFragment fragment;
	/**
	 * Null until ensureViews runs; built() and every getter test it to decide whether the child
	 * views exist yet.
	 */
	private LinearLayout titleBar;
	private ImageView backView;
	private TextView titleView;
	private ImageView titleIcon;
	private TextView rightTextView;
	private ImageView rightIcon;
	private ImageView searchView;
	private View divider;
	private View functionView;

	private ReadyCallback readyCallback;
	private RefreshCallback refreshCallback;
	private OnTitleClickListener titleClickListener;
	private OnSearchClickListener searchClickListener;
	private OnBackClickListener backClickListener;
	/**
	 * Second in the back-tap order, after backClickListener and before titleBarListener; see
	 * onBack.
	 */
	private MenuStateListener.OnBackClickListener menuBackClickListener;
	private MenuStateListener.OnTitleBarListener titleBarListener;
	private MenuStateListener.Callback callback;
	/**
	 * Held as Object because two overloads of setOnMenuClickListener store different listener
	 * types here; onRight uses instanceof to tell which one it has.
	 */
	private Object menuClickListener;
	/**
	 * Set by the first attach with a non-null root and never cleared, so every later
	 * setReadyCallback posts its callback at once.
	 */
	private boolean ready;
	/**
	 * While false, back and right taps do nothing at all, not even the default finish; title and
	 * search taps are not gated by it.
	 */
	private boolean enabled = true;
	/**
	 * Kept apart from titleView so a title set before the views exist is applied when ensureViews
	 * builds them.
	 */
	private CharSequence title = "";

	/**
	 * Creates no views here; they are built on the first attach, or on the first built() call that
	 * finds a context.
	 */
	public TitleDelegate(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	// ---- building ----

	private void ensureViews(Context context) {
		// Builds the views only once; later calls keep the same views along with their text,
		// visibility and listeners.
		if (titleBar != null) {
			return;
		}
		titleBar = new LinearLayout(context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 8);
		titleBar.setPadding(pad, 0, pad, 0);

		backView = new ImageView(context);
		backView.setContentDescription("back");
		backView.setBackgroundColor(Color.parseColor("#FF5A6B7C"));
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		titleBar.addView(backView, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		titleIcon = new ImageView(context);
		titleIcon.setVisibility(View.GONE);
		titleBar.addView(titleIcon, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// Applies a title stored by setTitle before the views existed.
		titleView.setText(title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both listeners run when both are set; this tap does not check the enabled flag.
				if (titleClickListener != null) {
					titleClickListener.onTitleClick(v);
				}
				if (titleBarListener != null) {
					titleBarListener.onTitleClick();
				}
			}
		});
		// Width 0 with weight 1 gives the title all the space the fixed-size views leave, which
		// pushes the right-side views to the end of the bar.
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		searchView = new ImageView(context);
		searchView.setContentDescription("search");
		searchView.setBackgroundColor(Color.parseColor("#FF7C5A6B"));
		searchView.setVisibility(View.GONE);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchClickListener != null) {
					searchClickListener.onSearchClick(v);
				}
			}
		});
		titleBar.addView(searchView, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		functionView = new TextView(context);
		// the host bar's function text: its id is the one pages compare a click's view with (ReceiveInviteSongParentFragment)
		functionView.setId(R.id.title_function_layout);
		functionView.setVisibility(View.GONE);
		titleBar.addView(functionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Giving this view any compound drawable also makes it visible, so a page that only adds
		// an icon still sees the right text appear.
		rightTextView = new TextView(context) {
			@Override
			public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
				super.setCompoundDrawables(left, top, right, bottom);
				// the right text shows once a page gives it an icon (the audition hall's phrase arrow)
				if (left != null || top != null || right != null || bottom != null) {
					setVisibility(View.VISIBLE);
				}
			}
		};
		// the host bar's right text: its id is the one pages compare a click's view with (AuditionMainFragment)
		rightTextView.setId(R.id.ktv_title_right_button);
		rightTextView.setVisibility(View.GONE);
		// a word a finger can reach (帮助): at least as wide as the bar's icons
		rightTextView.setMinWidth(dp(context, 40));
		rightTextView.setGravity(Gravity.CENTER);
		// The right text and the right icon share onRight, so a tap on either reaches the same
		// listeners.
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRight(v);
			}
		});
		titleBar.addView(rightTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rightIcon = new ImageView(context);
		rightIcon.setContentDescription("menu");
		rightIcon.setVisibility(View.GONE);
		rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRight(v);
			}
		});
		titleBar.addView(rightIcon, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		divider.setVisibility(View.GONE);
		// A 1 px wide line at the end of the bar, as tall as the bar.
		titleBar.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which truncates to 5
	 * px.
	 */
	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Puts the bar into the screen's view in place of its title bar view; called by the fragment
	 * once its view exists.
	 */
	public void attach(View root) {
		// A null root leaves the delegate not ready, so no ready callback is posted.
		if (root == null) {
			return;
		}
		ensureViews(root.getContext());
		// Only a bar without a parent is placed; a later attach after placement goes straight to
		// the ready check.
		if (titleBar.getParent() == null) {
			for (int id : TITLE_BAR_IDS) {
				// A root that itself carries one of these ids is not used as the placeholder,
				// because replacing it would need the root's own parent.
				View placeholder = root.getId() == id ? null : root.findViewById(id);
				if (placeholder == null || placeholder == titleBar) {
					continue;
				}
				// A LinearLayout that has children, or any other ViewGroup, keeps its content and
				// gets the bar added as its last child. An empty LinearLayout or a plain View
				// counts as a placeholder and is replaced.
				if (placeholder instanceof ViewGroup && !(placeholder instanceof LinearLayout && ((ViewGroup) placeholder).getChildCount() == 0)) {
					((ViewGroup) placeholder).addView(titleBar, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					ViewParent parent = placeholder.getParent();
					// A placeholder without a ViewGroup parent cannot be replaced; the loop still
					// stops at it, and the root fallback below may then add the bar.
					if (parent instanceof ViewGroup) {
						ViewGroup group = (ViewGroup) parent;
						// The bar takes the placeholder's index, layout params and id, so sibling
						// rules and lookups that name this id now reach the bar.
						int index = group.indexOfChild(placeholder);
						ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
						group.removeViewAt(index);
						titleBar.setId(id);
						group.addView(titleBar, index, lp);
					}
				}
				break;
			}
			// Needs a ViewGroup root and a non-null fragment whose isTitleDelegateEnabled() is
			// true; otherwise the bar stays built but detached.
			if (titleBar.getParent() == null && root instanceof ViewGroup && fragment != null && fragment.isTitleDelegateEnabled()) {
				// the layout has no title bar view: the bar goes on top of the screen's view
				ViewGroup group = (ViewGroup) root;
				// A LinearLayout root gets the bar at index 0, so it comes first; any other root
				// gets it after all its existing children.
				group.addView(titleBar, group instanceof LinearLayout ? 0 : group.getChildCount(), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// a layout that names the bar's right word (ktv_title_menu, axw) has its page compare taps with that id (MyContributeFragment's 投稿, GroupInfoManageFragment's 地主特权)
			for (int id : RIGHT_WORD_IDS) {
				if (root.findViewById(id) != null) {
					rightTextView.setId(id);
					break;
				}
			}
		}
		// Reached on every attach with a non-null root, but ready flips only once, so this path
		// posts the callback at most once.
		if (!ready) {
			ready = true;
			if (readyCallback != null) {
				postReady(readyCallback);
			}
		}
	}

	/** The bar is ready once the screen's views are in place: the callback runs after the current view set-up. */
	private void postReady(final ReadyCallback callback) {
		// Posting to the main looper defers onReady until the main-thread work already running,
		// such as the fragment's view set-up, has finished.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onReady();
			}
		});
	}

	private void onBack(View v) {
		if (!enabled) {
			return;
		}
		// Only the first listener that is set runs, in this order; with none set, the fragment
		// finishes.
		if (backClickListener != null) {
			backClickListener.onBackClick(v);
		} else if (menuBackClickListener != null) {
			menuBackClickListener.onBackClick(v);
		} else if (titleBarListener != null) {
			titleBarListener.onBackClick();
		} else if (fragment != null) {
			fragment.finish();
		}
	}

	private void onRight(View v) {
		if (!enabled) {
			return;
		}
		// Unlike back, every handler that is set runs, in this order: the menu listener, the title
		// bar listener, the fragment's onRightButtonClick when it is a KtvBaseTitleFragment, and
		// then the refresh callback.
		if (menuClickListener instanceof OnMenuClickListener) {
			((OnMenuClickListener) menuClickListener).onMenuClick(v);
		} else if (menuClickListener instanceof View.OnClickListener) {
			((View.OnClickListener) menuClickListener).onClick(v);
		}
		if (titleBarListener != null) {
			titleBarListener.onRightClick();
		}
		if (fragment instanceof KtvBaseTitleFragment) {
			((KtvBaseTitleFragment) fragment).onRightButtonClick();
		}
		if (refreshCallback != null) {
			refreshCallback.refreshVotingState();
		}
	}

	/**
	 * Prefers the fragment's activity. Without one it falls back to the bar's own context, and it
	 * returns null only when neither exists.
	 */
	private Context context() {
		if (fragment != null && fragment.getActivity() != null) {
			return fragment.getActivity();
		}
		return titleBar == null ? null : titleBar.getContext();
	}

	/**
	 * Builds the views lazily so that setters called before attach still take effect. It returns
	 * false only when no context can be found, and callers then skip their change.
	 */
	private boolean built() {
		if (titleBar == null) {
			Context context = context();
			if (context != null) {
				ensureViews(context);
			}
		}
		return titleBar != null;
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// ---- title ----

	public void setTitle(CharSequence text) {
		// The title is stored even when the views cannot be built yet; a null title is stored as
		// an empty one.
		title = text == null ? "" : text;
		if (built()) {
			titleView.setText(title);
		}
	}

	public void setTitle(int resId) {
		Context context = context();
		// A resId of 0, or a call with no context to resolve it, is dropped: unlike the
		// CharSequence overload, nothing is stored.
		if (context != null && resId != 0) {
			setTitle(context.getString(resId));
		}
	}

	public void setTitleText(CharSequence text) {
		setTitle(text);
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitleVisible(boolean visible) {
		if (built()) {
			setVisible(titleView, visible);
		}
	}

	public TextView getTitleView() {
		built();
		return titleView;
	}

	public TextView getTitleTextView() {
		return getTitleView();
	}

	public ImageView getTitleIcon() {
		built();
		return titleIcon;
	}

	public void showTitleIcon() {
		if (built()) {
			setVisible(titleIcon, true);
		}
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		titleClickListener = listener;
	}

	// ---- bar ----

	public View getTitleBar() {
		built();
		return titleBar;
	}

	public View getTitleBarView() {
		return getTitleBar();
	}

	public View getTitleContentView() {
		return getTitleBar();
	}

	public View getView() {
		return getTitleBar();
	}

	public View getRootView() {
		return getTitleBar();
	}

	public ViewGroup getTitleContainer() {
		built();
		return titleBar;
	}

	public void show() {
		if (built()) {
			setVisible(titleBar, true);
		}
	}

	public void showTitleBar() {
		show();
	}

	public void showCommonTitle() {
		show();
	}

	public void hide() {
		if (built()) {
			setVisible(titleBar, false);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setBackgroundColor(int color) {
		if (built()) {
			titleBar.setBackgroundColor(color);
		}
	}

	public void setBackgroundVisible(boolean visible) {
		// Passing true does nothing, so a background removed by false does not come back;
		// restoreBackground clears it instead.
		if (built() && !visible) {
			titleBar.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/** The bar lets the screen's own background show through. */
	public void setTransparent() {
		setBackgroundVisible(false);
	}

	public ImageView getBackIcon() {
		built();
		return backView;
	}

	public void setTitleBackgroundEnabled(boolean enabled) {
		setBackgroundVisible(enabled);
	}

	public void setOverlayMode() {
		setBackgroundVisible(false);
	}

	public void restoreBackground() {
		if (built()) {
			// Clears any background, including a color set by setBackgroundColor, so the bar has
			// none.
			titleBar.setBackground(null);
		}
	}

	public void applySkinBackground() {
		restoreBackground();
	}

	public void setDividerVisible(boolean visible) {
		if (built()) {
			setVisible(divider, visible);
		}
	}

	public void setLineVisible(boolean visible) {
		setDividerVisible(visible);
	}

	public void hideDivider() {
		setDividerVisible(false);
	}

	/** Styles and set-up steps: the bar is already built in its one style, so they only show it. */
	public void initTitle() {
		show();
	}

	public void initTitleBar() {
		show();
	}

	public void init() {
		show();
	}

	public void initStyle() {
	}

	public void initTitleStyle() {
	}

	public void initDefaultStyle() {
	}

	public void setDefaultStyle() {
	}

	public void applyDefaultStyle() {
	}

	public void applyStyle() {
	}

	public void applyAlbumStyle() {
	}

	public void updateSkin() {
	}

	public void setup() {
		show();
	}

	public void setupTitle() {
		show();
	}

	public void setupTitleBar() {
		show();
	}

	public void setupTitleLayout() {
		show();
	}

	/** Shows the current title again. */
	public void refresh() {
		if (built()) {
			titleView.setText(title);
		}
	}

	public void refreshBar() {
		refresh();
	}

	public void refreshTitle() {
		refresh();
	}

	public void update() {
		refresh();
	}

	public void resetTitle() {
		setTitle("");
	}

	/**
	 * Clears the title and hides both right views; the icon's image and all listeners are kept.
	 */
	public void reset() {
		resetTitle();
		setRightText("");
		setVisible(rightTextView, false);
		setVisible(rightIcon, false);
	}

	// ---- back ----

	public ImageView getBackView() {
		built();
		return backView;
	}

	public void setBackVisible(boolean visible) {
		if (built()) {
			setVisible(backView, visible);
		}
	}

	public void setShowBack(boolean visible) {
		setBackVisible(visible);
	}

	public void setBackButtonVisible(boolean visible) {
		setBackVisible(visible);
	}

	/**
	 * Disables only the back view's own clicks; the delegate-wide enabled flag is separate.
	 */
	public void setBackEnabled(boolean enabled) {
		if (built()) {
			backView.setEnabled(enabled);
		}
	}

	public void enableBack() {
		setBackVisible(true);
		setBackEnabled(true);
	}

	public void enableBackButton() {
		enableBack();
	}

	public void showBackButton() {
		enableBack();
	}

	public void hideBackButton() {
		setBackVisible(false);
	}

	public void initBackButton() {
		enableBack();
	}

	public void setupBackButton() {
		enableBack();
	}

	public void initLeftButton() {
		enableBack();
	}

	public void setOnBackClickListener(OnBackClickListener listener) {
		backClickListener = listener;
	}

	/**
	 * Both overloads may be set; onBack prefers the listener stored by the other overload.
	 */
	public void setOnBackClickListener(MenuStateListener.OnBackClickListener listener) {
		menuBackClickListener = listener;
	}

	public void setTitleBarListener(MenuStateListener.OnTitleBarListener listener) {
		titleBarListener = listener;
	}

	public void setCallback(MenuStateListener.Callback callback) {
		this.callback = callback;
	}

	public MenuStateListener.Callback getCallback() {
		return callback;
	}

	// ---- right text ----

	public TextView getRightTextView() {
		built();
		return rightTextView;
	}

	public TextView getRightTextButton() {
		return getRightTextView();
	}

	public TextView getActionView() {
		return getRightTextView();
	}

	/**
	 * functionView is created as a TextView, so the cast holds once the views exist; with no
	 * context it returns null.
	 */
	public TextView getFunctionView() {
		built();
		return (TextView) functionView;
	}

	/**
	 * Empty or null text hides the right text and non-empty text shows it.
	 */
	public void setRightText(CharSequence text) {
		if (built()) {
			rightTextView.setText(text);
			setVisible(rightTextView, !TextUtils.isEmpty(text));
		}
	}

	public void setRightText(int resId) {
		Context context = context();
		if (context != null && resId != 0) {
			setRightText(context.getString(resId));
		}
	}

	public void setFunctionText(CharSequence text) {
		if (built()) {
			((TextView) functionView).setText(text);
		}
	}

	public void showFunctionView() {
		if (built()) {
			setVisible(functionView, true);
		}
	}

	public void showRightText() {
		if (built()) {
			setVisible(rightTextView, true);
		}
	}

	public void showRightTextButton() {
		showRightText();
	}

	public void enableRightText() {
		showRightText();
	}

	/**
	 * Only re-enables the two views' own clicks; it does not make them visible.
	 */
	public void enableRightClick() {
		if (built()) {
			rightTextView.setEnabled(true);
			rightIcon.setEnabled(true);
		}
	}

	// ---- right icon (menu) ----

	/** The bar's right button: the right text once the page gave one, else the icon. */
	public View getRightView() {
		built();
		// A right text with at least one character is returned even while hidden; with empty text
		// the icon is returned.
		return rightTextView.length() > 0 ? rightTextView : rightIcon;
	}

	public View getRightButton() {
		return getRightView();
	}

	public ImageView getMenuButton() {
		built();
		return rightIcon;
	}

	public void setRightIcon(int resId) {
		if (built()) {
			// A resId of 0 keeps the current image but still shows the icon.
			if (resId != 0) {
				rightIcon.setImageResource(resId);
			}
			setVisible(rightIcon, true);
		}
	}

	public void setRightIconVisible(boolean visible) {
		if (built()) {
			setVisible(rightIcon, visible);
		}
	}

	public void setMenuVisible(boolean visible) {
		setRightIconVisible(visible);
	}

	public void setShowMenu(boolean visible) {
		setRightIconVisible(visible);
	}

	public void setMenuButtonVisible(boolean visible) {
		setRightIconVisible(visible);
	}

	public void setRightMenuVisible(boolean visible) {
		setRightIconVisible(visible);
	}

	public void setRightButtonVisible(boolean visible) {
		setRightIconVisible(visible);
	}

	public void setRightViewVisible(boolean visible) {
		setRightIconVisible(visible);
		// Hiding also hides the right text, while showing only shows the icon.
		if (!visible && built()) {
			setVisible(rightTextView, false);
		}
	}

	public void showRightIcon() {
		setRightIconVisible(true);
	}

	/** Shows the right icon as the screen's search: a tap goes to its onSearchClick. */
	public void enableRightIcon() {
		if (built()) {
			setVisible(rightIcon, true);
			// Replaces the icon's onRight handler, so later icon taps go only to
			// fragment.onSearchClick and skip the menu listeners and the enabled check.
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.onSearchClick();
				}
			});
		}
	}

	/** Shows the button getRightButton hands out: the right text once the page gave one, else the icon. */
	public void showRightButton() {
		if (built()) {
			// getRightView picks the view at call time, so right text set later does not change
			// which view was shown.
			setVisible(getRightView(), true);
		}
	}

	public void showRightView() {
		setRightIconVisible(true);
	}

	public void initRightButton() {
		setRightIconVisible(true);
	}

	public void showMenuButton() {
		setRightIconVisible(true);
	}

	public void hideMenu() {
		setRightIconVisible(false);
	}

	public void hideRightImage() {
		setRightIconVisible(false);
	}

	public void hideRightView() {
		setRightViewVisible(false);
	}

	public void hideSetting() {
		setRightIconVisible(false);
	}

	public void hideRefresh() {
		setRightIconVisible(false);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		menuClickListener = listener;
	}

	public void setOnMenuClickListener(View.OnClickListener listener) {
		menuClickListener = listener;
	}

	public void setRefreshCallback(RefreshCallback callback) {
		refreshCallback = callback;
	}

	// ---- search and the host's bar items, which module screens do not have ----

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		searchClickListener = listener;
	}

	public void setSearchVisible(boolean visible) {
		if (built()) {
			setVisible(searchView, visible);
		}
	}

	public void setSearchButtonVisible(boolean visible) {
		setSearchVisible(visible);
	}

	public void enableSearch() {
		setSearchVisible(true);
	}

	public void setShareVisible(boolean visible) {
	}

	public void setShareButtonVisible(boolean visible) {
	}

	public void setLogoVisible(boolean visible) {
	}

	public void setPlayerVisible(boolean visible) {
	}

	public void setPlayingBarVisible(boolean visible) {
	}

	public void setPlayQueueVisible(boolean visible) {
	}

	// ---- ready ----

	public void setReadyCallback(ReadyCallback callback) {
		readyCallback = callback;
		// A callback set after ready is posted right away, and one set before is posted by attach;
		// setting it twice before attach leaves only the last one to run.
		if (ready && callback != null) {
			postReady(callback);
		}
	}

	public boolean isReady() {
		return ready;
	}
}
