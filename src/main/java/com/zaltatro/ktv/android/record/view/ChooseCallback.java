package com.zaltatro.ktv.android.record.view;

import android.view.View;

/**
 * Callbacks of the lyric range chooser list.
 */
public interface ChooseCallback {

	void updateItemView(View view, int position);

	void onPlayStateChanged(boolean playing);

	void onPlayClick(boolean playing);

	void onReachMaxLines();

	void onChooseChanged(int startPosition, int endPosition);
}
