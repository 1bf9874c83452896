// Stand-in for the host app's AbsBaseDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class AbsBaseDialog extends android.app.Dialog {

	public AbsBaseDialog(android.content.Context context) {
		super(context);
	}

	public AbsBaseDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	protected android.view.View makeTitleView() {
		return null;
	}
}
