package com.zaltatro.ktv.android.playopus.view;

import android.app.Activity;
import android.widget.TextView;

public class KadianTipsPopup {
	public KadianTipsPopup(Activity arg0) {
	}

	public static void show(TextView arg0) {
	}
}
