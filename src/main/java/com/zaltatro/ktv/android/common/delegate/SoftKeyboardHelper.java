package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens (with its height in pixels) or closes, from how much of the
 * screen the window's visible area leaves out below the given view's root. A change of less than
 * a sixth of the screen height is not taken for the keyboard.
 */
public class SoftKeyboardHelper {

	public interface Listener {
		void onKeyBoardShow(int keyboardHeight);

		void onKeyBoardHide();
	}

	private final Activity activity;
	private final View rootView;
	private Listener listener;
	private boolean keyboardShown;
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			check();
		}
	};

	public SoftKeyboardHelper(Activity activity, View view) {
		this.activity = activity;
		this.rootView = view.getRootView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void check() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = rootView.getHeight();
		int hidden = screenHeight - visible.bottom;
		boolean shown = screenHeight > 0 && hidden > screenHeight / 6;
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (listener != null) {
				if (shown) {
					listener.onKeyBoardShow(hidden);
				} else {
					listener.onKeyBoardHide();
				}
			}
		}
	}

	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	/** Stops listening; call when the view goes away. */
	public void release() {
		listener = null;
		rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}
}
