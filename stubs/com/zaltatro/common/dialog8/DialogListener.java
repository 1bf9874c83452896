// Stand-in for the host app's DialogListener (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public interface DialogListener {

	default void onNegativeClick() {
	}

	default void onPositiveClick() {
	}

	default void onOptionClick(DialogOption option) {
	}
}
