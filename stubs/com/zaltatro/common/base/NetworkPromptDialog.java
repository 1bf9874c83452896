// Stand-in for the host app's NetworkPromptDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class NetworkPromptDialog extends android.app.Dialog {

	public NetworkPromptDialog(android.content.Context context) {
		super(context);
	}

	public NetworkPromptDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void dismissDialog() {
		
	}

	public boolean isDialogShowing() {
		return false;
	}

	public void showDialog() {
		
	}
}
