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

	private android.widget.LinearLayout bodyLayout;

	/** Puts the views into the dialog's body, below what is there already. */
	public void addBodyViews(android.view.View[] views) {
		if (bodyLayout == null) {
			bodyLayout = new android.widget.LinearLayout(getContext());
			bodyLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
			setContentView(bodyLayout);
		}
		if (views != null) {
			for (android.view.View view : views) {
				if (view != null) {
					bodyLayout.addView(view);
				}
			}
		}
	}
}
