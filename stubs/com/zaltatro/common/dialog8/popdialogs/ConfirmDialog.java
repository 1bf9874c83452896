// Stand-in for the host app's ConfirmDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.popdialogs;

public class ConfirmDialog extends android.app.Dialog {

	public ConfirmDialog(android.content.Context context) {
		super(context);
	}

	public ConfirmDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public Object setDialogClickListener(Object obj) {
		return null;
	}

	public void setMessage(String string) {
		
	}

	public Object setOnDialogClickListener(Object obj) {
		return null;
	}

	public void setTitleVisible(boolean b) {
		
	}
}
