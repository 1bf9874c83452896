// Stand-in for the host app's CommonDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class CommonDialog extends android.app.Dialog {

	public CommonDialog(android.content.Context context) {
		super(context);
	}

	public CommonDialog(android.content.Context context, int theme) {
		super(context, theme);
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

	/** Replaces the dialog's body with the views. */
	public void setBodyViews(android.view.View[] views) {
		if (bodyLayout != null) {
			bodyLayout.removeAllViews();
		}
		addBodyViews(views);
	}
}
