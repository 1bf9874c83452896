package com.zaltatro.ktv.android.video.dialog;

import android.support.v4.app.FragmentActivity;

public class GuideDialog {
	public GuideDialog(FragmentActivity arg0, boolean arg1, Object arg2) {
	}
}
