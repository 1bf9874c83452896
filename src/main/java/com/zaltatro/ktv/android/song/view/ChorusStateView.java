package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.SearchChorusFragment;

public class ChorusStateView {
	public ChorusStateView(SearchChorusFragment arg0, View arg1) {
	}

	public void reset() {
	}

	public void showNoResult() {
	}
}
