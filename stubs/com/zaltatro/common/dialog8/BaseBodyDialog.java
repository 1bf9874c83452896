// Stand-in for the host app's BaseBodyDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

/**
 * A dialog made of a title view and body views, which the subclass makes; they are built in the
 * constructor, so a subclass can look its views up right after super().
 */
public class BaseBodyDialog extends android.app.Dialog {

	private android.view.View[] bodyViews;

	public BaseBodyDialog(android.content.Context context) {
		super(context);
		buildContent();
	}

	public BaseBodyDialog(android.content.Context context, int theme) {
		super(context, theme);
		buildContent();
	}

	protected android.view.View makeTitleView() {
		return null;
	}

	protected android.view.View[] makeBodyViews() {
		return new android.view.View[0];
	}

	/** The first body view, or null when the subclass makes none. */
	public android.view.View getFirstBodyView() {
		return bodyViews == null || bodyViews.length == 0 ? null : bodyViews[0];
	}

	private void buildContent() {
		android.widget.LinearLayout content = new android.widget.LinearLayout(getContext());
		content.setOrientation(android.widget.LinearLayout.VERTICAL);
		android.view.View title = makeTitleView();
		if (title != null) {
			content.addView(title);
		}
		bodyViews = makeBodyViews();
		if (bodyViews != null) {
			for (android.view.View v : bodyViews) {
				if (v != null) {
					content.addView(v);
				}
			}
		}
		setContentView(content);
	}
}
