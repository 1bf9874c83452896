// Stand-in for the host app's CommonDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class CommonDialog extends android.app.Dialog {

	public CommonDialog(android.content.Context context) {
		super(context);
	}

	public CommonDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void dismissDialog() {
		
	}

	public boolean isDialogShowing() {
		return false;
	}

	public Object setDismissListener(Object obj) {
		return null;
	}

	public void setKeyListener(Object obj) {
		
	}

	public void showDialog() {
		
	}
}
