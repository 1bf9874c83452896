// Stand-in for the host app's SingleChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class SingleChoiceDialog extends android.app.Dialog {

	public SingleChoiceDialog(android.content.Context context) {
		super(context);
	}

	public SingleChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public Object setOnItemClickListener(Object obj) {
		return null;
	}

	public void setTitleText(String string) {
		
	}
}
