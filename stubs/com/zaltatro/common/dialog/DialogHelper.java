// Stand-in for the host app's DialogHelper (the host app is not part of this project).
package com.zaltatro.common.dialog;

public class DialogHelper {

	private final android.content.Context context;

	private DialogHelper(android.content.Context context) {
		this.context = context;
	}

	/** A helper showing the host's notice dialog over the given screen. */
	public static DialogHelper get(android.content.Context context) {
		return new DialogHelper(context);
	}

	/** Shows the host's "not available here" notice; nothing when the screen is gone. */
	public android.app.Dialog show() {
		if (context == null) {
			return null;
		}
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
				.setMessage("该功能暂不可用")
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.show();
		return dialog;
	}
}
