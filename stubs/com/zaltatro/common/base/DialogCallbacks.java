// Stand-in for the host app's DialogCallbacks (the host app is not part of this project).
package com.zaltatro.common.base;

public interface DialogCallbacks {

	public interface OnOptionClickListener {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}
}
