// Stand-in for the host app's OnDialogClickListener (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public interface OnDialogClickListener extends DialogListener {

	default void onNegativeClick() {
	}

	default void onPositiveClick() {
	}

	default void onOptionClick(DialogOption option) {
	}

	default void onOptionClick(DialogMenuItem item) {
	}
}
