package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's layout for the soft keyboard: when the visible part of the window shrinks by
 * more than a quarter of the screen the keyboard counts as shown (with that height), and as hidden
 * when it grows back. {@link #release()} stops watching.
 */
public class SoftInputDelegate {

	public interface SoftInputListener {
		void onKeyboardShow(int keyboardHeight);

		void onKeyboardHide();
	}

	private final Activity activity;
	private View rootView;
	private SoftInputListener listener;
	private boolean keyboardShown;

	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (rootView == null) {
				return;
			}
			Rect visible = new Rect();
			rootView.getWindowVisibleDisplayFrame(visible);
			int screenHeight = rootView.getRootView().getHeight();
			int keyboardHeight = screenHeight - visible.bottom;
			boolean shown = keyboardHeight > screenHeight / 4;
			if (shown != keyboardShown) {
				keyboardShown = shown;
				if (listener != null) {
					if (shown) {
						listener.onKeyboardShow(keyboardHeight);
					} else {
						listener.onKeyboardHide();
					}
				}
			}
		}
	};

	public SoftInputDelegate(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void setSoftInputListener(SoftInputListener listener) {
		this.listener = listener;
	}

	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	public void release() {
		if (rootView != null) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			rootView = null;
		}
		listener = null;
	}
}
