// Stand-in for the host app's PrerequisiteDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class PrerequisiteDialog extends android.app.Dialog {

	public PrerequisiteDialog(android.content.Context context) {
		super(context);
	}

	public PrerequisiteDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
