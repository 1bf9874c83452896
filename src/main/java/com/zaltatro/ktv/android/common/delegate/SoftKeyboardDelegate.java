/*
 * Watches global layout passes of the activity's first content child to tell when the soft
 * keyboard opens or closes. Each pass compares the bottom of the window's visible frame with the
 * last one seen. On a change it measures how far that bottom sits above the root height less the
 * status bar, and reports opened or closed to the listener. release must be called to stop the
 * observation.
 */
package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaltatro.common.widget.ViewTreeObserverRegister;

/**
 * 软键盘上弹监听器，回调弹出的键盘高度
 *
 */
public class SoftKeyboardDelegate extends BaseActivityDelegate {

	public static interface KeyboardListener {
		public abstract void onKeyboardOpened(int keyboardHeight);
		public abstract void onKeyboardClosed();
	}

	private KeyboardListener listener;
	
	/**
	 * Written by computeKeyboardHeight; onLayoutChanged uses a local variable of the same name.
	 */
	private int keyboardHeight = 0;
	private int fullHeight = 0;
	private int panelHeight = 0;
	/**
	 * Starts at 0, so the first layout pass with a nonzero visible bottom always reports either
	 * opened or closed.
	 */
	private int lastVisibleBottom;
	private View contentView;
	private ViewTreeObserverRegister viewTreeObserverRegister;

	public SoftKeyboardDelegate(Activity activity, View contentView) {
		super(activity);
		FrameLayout systemContentParent = (FrameLayout) this.activity.findViewById(android.R.id.content);
		// The observed view is the first child of the system content frame, and its height here
		// becomes fullHeight.
		this.contentView = systemContentParent.getChildAt(0);
		fullHeight = this.contentView.getHeight();

		viewTreeObserverRegister = new ViewTreeObserverRegister();
		viewTreeObserverRegister.observe(this.contentView, layoutListener);
	}

	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	private int computeKeyboardHeight() {
		// Clamped to 0 when the panel is taller than the height captured at construction.
		keyboardHeight = fullHeight - panelHeight;
		if (keyboardHeight < 0) {
			keyboardHeight = 0;
		}
		return keyboardHeight;
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			onLayoutChanged();
		}
	};
	
	private void onLayoutChanged() {
		int visibleBottom = this.getVisibleBottom();
		if (visibleBottom != lastVisibleBottom) {
			// Example: a root height of 1920 and a status bar of 60 give 1860. A visible bottom of
			// 1100 then gives a keyboard height of 760, which counts as opened if it exceeds
			// getKeyboardThreshold(1860).
			int deltaHeight = contentView.getRootView().getHeight() - getStatusBarHeight();
			int keyboardHeight = deltaHeight - visibleBottom;

			if (keyboardHeight > getKeyboardThreshold(deltaHeight)) {
				this.panelHeight = contentView.getHeight();
				if (listener != null) {
					// The reported height is the measured height minus max(0, fullHeight -
					// panelHeight).
					listener.onKeyboardOpened(keyboardHeight - computeKeyboardHeight());
				}
			} else {
				if (listener != null) {
					listener.onKeyboardClosed();
				}
			}
			contentView.requestLayout();
			// Recorded after the callbacks, so a pass with an unchanged bottom does nothing.
			lastVisibleBottom = visibleBottom;
		}
	}

	private int getVisibleBottom() {
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom;
	}
	
	public void release() {
		// The null check makes repeated release calls harmless.
		if (viewTreeObserverRegister != null) {
			viewTreeObserverRegister.destroy();
			viewTreeObserverRegister = null;
		}
	}
}
