// Stand-in for the host app's ThemeDialog (the host app is not part of this project).
package com.zaltatro.common.ui.dialog;

public class ThemeDialog extends android.app.Dialog {

	public ThemeDialog(android.content.Context context) {
		super(context);
	}

	public ThemeDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
