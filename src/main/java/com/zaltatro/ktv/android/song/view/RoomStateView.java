package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.SearchKRoomFragment;

public class RoomStateView {
	public RoomStateView(SearchKRoomFragment arg0, View arg1) {
	}

	public void reset() {
	}

	public void showNoResult() {
	}
}
