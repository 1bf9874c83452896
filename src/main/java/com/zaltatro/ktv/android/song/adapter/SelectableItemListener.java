package com.zaltatro.ktv.android.song.adapter;

/**
 * A list of selectable rows that can be redrawn one at a time.
 */
public interface SelectableItemListener {
	void refresh(int position);

	boolean hasNoItems();
}
