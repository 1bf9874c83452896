// Stand-in for the host app's OptionDialogListeners (the host app is not part of this project).
package com.zaltatro.common.base;

public interface OptionDialogListeners {

	public interface OnOptionListener {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}
}
