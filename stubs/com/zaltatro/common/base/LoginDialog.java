// Stand-in for the host app's LoginDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class LoginDialog extends android.app.Dialog {

	public LoginDialog(android.content.Context context) {
		super(context);
	}

	public LoginDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
