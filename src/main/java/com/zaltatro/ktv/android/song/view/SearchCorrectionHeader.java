package com.zaltatro.ktv.android.song.view;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;

public class SearchCorrectionHeader {
	public interface View {
	}

	public SearchCorrectionHeader(FragmentActivity arg0) {
	}

	private SearchOpusFragment listener;

	public void setListener(SearchOpusFragment arg0) {
		this.listener = arg0;
	}

	public View getView() {
		return null;
	}

	public void showCorrection(String arg0, String arg1) {
	}
}
