// Stand-in for the host app's com.zaltatro.android.common.activity.AbsBaseActivity (the host app is not part of this project).
package com.zaltatro.android.common.activity;

public class AbsBaseActivity extends android.support.v4.app.FragmentActivity {
	public com.zaltatro.android.app.VolumePopupWindow getVolumnPopupWindow() {
		return null;
	}
}
