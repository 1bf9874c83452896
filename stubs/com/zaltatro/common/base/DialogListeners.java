// Stand-in for the host app's DialogListeners (the host app is not part of this project).
package com.zaltatro.common.base;

public interface DialogListeners {

	public interface OptionClickListener {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}
}
