package com.zaltatro.ktv.android.sendgift.help;

import android.content.DialogInterface;

/**
 * Picks the number of gifts to send. onItemSelected(mode) switches the list it offers (0: the
 * counts of free gifts, else the presets with custom input first); the picked row goes to the item
 * listener, and getItemValue maps a row to its number.
 */
public interface OptionPicker {

	/** The listener of the picked row, under the name the gift panel uses. */
	interface ItemListener extends OnItemSelectListener {
	}

	void show();

	void setOnDismissListener(DialogInterface.OnDismissListener listener);

	void onItemSelected(int mode);

	void setItemListener(OnItemSelectListener listener);

	int getItemValue(int index);
}
