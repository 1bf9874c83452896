// Stand-in for the host app's com.zaltatro.android.app.VolumePopupWindow (the host app is not part of this project).
package com.zaltatro.android.app;

public class VolumePopupWindow {
	public boolean isShowing() {
		return false;
	}

	public void dismiss() {
	}

	public void reset() {
	}
}
