package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * Listeners of the title bar of the module's screens (see {@link TitleDelegate}).
 */
public interface MenuStateListener {

	void onMenuStateChanged(boolean visible);

	interface OnBackClickListener {
		void onBackClick(View v);
	}

	/** Taps on the parts of the title bar; a listener overrides the ones it handles. */
	interface OnTitleBarListener {
		default void onBackClick() {
		}

		default void onTitleClick() {
		}

		default void onRightClick() {
		}
	}

	interface Callback {
		void onErrorViewClick(View v);
	}
}
