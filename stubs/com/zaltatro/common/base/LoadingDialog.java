// Stand-in for the host app's LoadingDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class LoadingDialog extends android.app.Dialog {

	public LoadingDialog(android.content.Context context) {
		super(context);
	}

	public LoadingDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public boolean isShowingDialog() {
		return false;
	}

	public void showDialog() {
		
	}
}
