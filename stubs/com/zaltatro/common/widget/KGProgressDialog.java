// Stand-in for the host app's KGProgressDialog (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGProgressDialog extends android.app.Dialog {

	public KGProgressDialog(android.content.Context context) {
		super(context);
	}

	public KGProgressDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	public void setLoadingText(String string) {
		
	}
}
