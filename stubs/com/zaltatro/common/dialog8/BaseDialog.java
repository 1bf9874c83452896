// Stand-in for the host app's BaseDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class BaseDialog extends android.app.Dialog {

	public BaseDialog(android.content.Context context) {
		super(context);
	}

	public BaseDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	protected android.view.View createContentView() {
		return null;
	}

	protected android.view.View createContentView(android.view.LayoutInflater inflater) {
		return null;
	}

	protected android.view.View makeTitleView() {
		return null;
	}

	protected android.view.View[] createContentViews() {
		return null;
	}

	protected android.view.View[] makeBodyViews() {
		return null;
	}

	protected android.view.View[] buildViews() {
		return null;
	}

	protected android.view.View[] createViews() {
		return null;
	}

	protected android.view.View[] createLayoutViews() {
		return null;
	}

	protected android.view.View createHeaderView() {
		return null;
	}

	protected android.view.View createCustomView() {
		return null;
	}

	protected android.view.View createDateView() {
		return null;
	}

	protected int onCreateLayout() {
		return 0;
	}

	protected android.graphics.Bitmap getBackgroundBitmap(android.graphics.Bitmap bitmap, int a, int b, int c, int d) {
		return bitmap;
	}

	public void onNegativeClick() {
		
	}

	public void onPositiveClick() {
		
	}

	public void onOptionClick(DialogOption option) {
		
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
