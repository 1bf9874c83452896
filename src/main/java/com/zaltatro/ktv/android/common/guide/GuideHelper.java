package com.zaltatro.ktv.android.common.guide;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The guide bubble of one screen, kept under its key (each key's guide is shown once); the screen
 * closes it when it goes away.
 */
public class GuideHelper {

	private final String guideKey;
	private PopupWindow guideWindow;

	public GuideHelper(Context context, String guideKey) {
		this.guideKey = guideKey;
	}

	public boolean isShowing() {
		return guideWindow != null && guideWindow.isShowing();
	}

	public void dismiss() {
		if (guideWindow != null) {
			guideWindow.dismiss();
			guideWindow = null;
		}
	}
}
