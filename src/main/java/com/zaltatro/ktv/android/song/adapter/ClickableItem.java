package com.zaltatro.ktv.android.song.adapter;

import android.view.View;

/**
 * A list whose rows have a play button and can be redrawn one at a time.
 */
public interface ClickableItem {
	void onPlayClick(View view);

	void refresh(int position);

	boolean hasNoItems();
}
