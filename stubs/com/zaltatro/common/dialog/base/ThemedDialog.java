// Stand-in for the host app's ThemedDialog (the host app is not part of this project).
package com.zaltatro.common.dialog.base;

public class ThemedDialog extends android.app.Dialog {

	public ThemedDialog(android.content.Context context) {
		super(context);
	}

	public ThemedDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
