package com.zaltatro.ktv.android.song.view;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.ktv.android.song.activity.SearchChorusFragment;

public class CorrectionHeader {
	public interface View {
	}

	public CorrectionHeader(FragmentActivity arg0) {
	}

	private SearchChorusFragment callback;

	public void setCallback(SearchChorusFragment arg0) {
		this.callback = arg0;
	}

	public View getView() {
		return null;
	}

	public void showCorrection(String arg0, String arg1) {
	}
}
