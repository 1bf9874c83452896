// Stand-in for the host app's OptionDialogListener (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public interface OptionDialogListener extends DialogListener {

	default void onNegativeClick() {
	}

	default void onPositiveClick() {
	}

	default void onOptionClick(DialogOption option) {
	}
}
