// Stand-in for the host app's com.zaltatro.android.app.msgchat.widget.LinePageIndicator (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.widget;

public class LinePageIndicator extends android.view.View {
	public LinePageIndicator(android.content.Context context) {
		super(context);
	}

	public LinePageIndicator(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public LinePageIndicator(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setViewPager(android.support.v4.view.ViewPager viewPager) {
	}
}
