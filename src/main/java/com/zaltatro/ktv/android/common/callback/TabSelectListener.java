package com.zaltatro.ktv.android.common.callback;

/**
 * A tab told when it is selected (shown) or left.
 */
public interface TabSelectListener {

	void onTabSelected(boolean selected);

	/** The container wants to hear when the tab has finished loading its data. */
	default void setListener(DataLoadListener listener) {
	}
}
