// Stand-in for the host app's BaseCommonDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class BaseCommonDialog extends android.app.Dialog {

	public BaseCommonDialog(android.content.Context context) {
		super(context);
	}

	public BaseCommonDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	protected android.view.View[] createContentViews() {
		return null;
	}
}
