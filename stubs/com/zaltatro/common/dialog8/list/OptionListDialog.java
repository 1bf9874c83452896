// Stand-in for the host app's OptionListDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.list;

public class OptionListDialog extends android.app.Dialog {

	public OptionListDialog(android.content.Context context) {
		super(context);
	}

	public OptionListDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void addBodyViews(Object obj) {
		
	}

	public Object setOnItemClickListener(Object obj) {
		return null;
	}

	public void setTitleText(String string) {
		
	}
}
