// Stand-in for the host app's ConfirmDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class ConfirmDialog extends android.app.Dialog {

	public ConfirmDialog(android.content.Context context) {
		super(context);
	}

	public ConfirmDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	/** The dialog's content: the body view is what the dialog shows. */
	public void setBodyView(android.view.View view) {
		setContentView(view);
	}

	public void setButtonMode(int i) {
		
	}

	public void setNegativeHint(String string) {
		
	}

	public Object setOnDialogClickListener(Object obj) {
		return null;
	}

	public void setPositiveHint(String string) {
		
	}

	public void setTitleVisible(boolean b) {
		
	}
}
