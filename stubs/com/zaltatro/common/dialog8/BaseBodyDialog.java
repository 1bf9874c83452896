// Stand-in for the host app's BaseBodyDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class BaseBodyDialog extends android.app.Dialog {

	public BaseBodyDialog(android.content.Context context) {
		super(context);
	}

	public BaseBodyDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
