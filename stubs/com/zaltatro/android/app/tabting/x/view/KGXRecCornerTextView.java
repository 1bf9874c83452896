// Stand-in for the host app's com.zaltatro.android.app.tabting.x.view.KGXRecCornerTextView (the host app is not part of this project).
package com.zaltatro.android.app.tabting.x.view;

public class KGXRecCornerTextView extends android.widget.TextView {
	public KGXRecCornerTextView(android.content.Context context) {
		super(context);
	}

	public KGXRecCornerTextView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KGXRecCornerTextView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setIsSelected(boolean flag) {
	}
}
