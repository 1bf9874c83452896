package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.view.View;

/**
 * Tells an editing screen when the soft keyboard opens (with its height) and closes; see
 * {@link SoftKeyboardDelegate}.
 */
public class KeyboardDelegate extends SoftKeyboardDelegate {

	public interface OnKeyboardListener {
		void onKeyboardShow(int keyboardHeight);

		void onKeyboardHide();
	}

	public KeyboardDelegate(Activity activity, View contentView) {
		super(activity, contentView);
	}

	public void setOnKeyboardListener(final OnKeyboardListener listener) {
		setListener(listener == null ? null : new KeyboardListener() {
			@Override
			public void onKeyboardOpened(int keyboardHeight) {
				listener.onKeyboardShow(keyboardHeight);
			}

			@Override
			public void onKeyboardClosed() {
				listener.onKeyboardHide();
			}
		});
	}
}
