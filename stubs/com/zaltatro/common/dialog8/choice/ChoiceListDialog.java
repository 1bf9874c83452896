// Stand-in for the host app's ChoiceListDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class ChoiceListDialog extends android.app.Dialog {

	public ChoiceListDialog(android.content.Context context) {
		super(context);
	}

	public ChoiceListDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void setHeaderTitle(String string) {
		
	}

	public void setOnItemClickListener(Object obj) {
		
	}
}
