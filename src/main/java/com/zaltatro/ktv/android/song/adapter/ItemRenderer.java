package com.zaltatro.ktv.android.song.adapter;

/**
 * A list adapter that can redraw one row.
 */
public interface ItemRenderer {
	default void refresh(int position) {
	}

	default void notifyDataChanged(int position) {
		refresh(position);
	}
}
