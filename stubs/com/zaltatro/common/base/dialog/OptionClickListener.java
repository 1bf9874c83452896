// Stand-in for the host app's OptionClickListener (the host app is not part of this project).
package com.zaltatro.common.base.dialog;

public interface OptionClickListener {

	default void onNegativeClick() {
	}

	default void onOptionClick(int which) {
	}
}
