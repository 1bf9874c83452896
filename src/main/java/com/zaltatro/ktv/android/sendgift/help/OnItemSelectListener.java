package com.zaltatro.ktv.android.sendgift.help;

/**
 * Hears the row picked in a gift count list (its position in the list shown).
 */
public interface OnItemSelectListener {
	void onItemSelected(int position);
}
