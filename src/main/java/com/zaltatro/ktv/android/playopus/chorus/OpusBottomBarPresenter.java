package com.zaltatro.ktv.android.playopus.chorus;

import android.content.Context;
import android.view.View;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.OpusAppendEvent;

public class OpusBottomBarPresenter {
	public OpusBottomBarPresenter(Context arg0, PlayOpusInfo arg1) {
	}

	public void onEventMainThread(OpusAppendEvent arg0) {
	}

	public void dismissShareTip() {
	}

	public void share() {
	}

	public void showShareTip(View arg0) {
	}
}
