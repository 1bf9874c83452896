// Stand-in for the host app's PromptDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class PromptDialog extends android.app.Dialog {

	public PromptDialog(android.content.Context context) {
		super(context);
	}

	public PromptDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public Object setOptionClickListener(Object obj) {
		return null;
	}
}
