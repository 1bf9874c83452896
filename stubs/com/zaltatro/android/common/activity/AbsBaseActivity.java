// Stand-in for the host app's com.zaltatro.android.common.activity.AbsBaseActivity (the host app is not part of this project).
package com.zaltatro.android.common.activity;

public class AbsBaseActivity extends android.support.v4.app.FragmentActivity {

	/** The host's paid-music checks for playback; the stand-in has none (no fees are asked). */
	public Object getMusicFeesDelegate() {
		return null;
	}
	public com.zaltatro.android.app.VolumePopupWindow getVolumnPopupWindow() {
		return null;
	}
}
