// Stand-in for the host app's ListChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.list;

public class ListChoiceDialog extends android.app.Dialog {

	public ListChoiceDialog(android.content.Context context) {
		super(context);
	}

	public ListChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void setBodyViews(Object obj) {
		
	}

	public Object setOnItemClickListener(Object obj) {
		return null;
	}

	public void setTitleText(String string) {
		
	}
}
