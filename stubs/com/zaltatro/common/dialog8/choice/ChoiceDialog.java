// Stand-in for the host app's ChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class ChoiceDialog extends android.app.Dialog {

	public ChoiceDialog(android.content.Context context) {
		super(context);
	}

	public ChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public Object setOnItemClickListener(Object obj) {
		return null;
	}

	public void setTitleText(String string) {
		
	}

	public static class SkinBasicIconCheckbox {
	}
}
