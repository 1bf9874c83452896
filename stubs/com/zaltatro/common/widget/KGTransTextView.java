// Stand-in for the host app's KGTransTextView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGTransTextView extends android.widget.TextView {

	public KGTransTextView(android.content.Context context) {
		super(context);
	}

	public KGTransTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGTransTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPressedAlpha(float f) {
		
	}
}
