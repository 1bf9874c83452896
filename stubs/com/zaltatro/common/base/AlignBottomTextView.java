// Stand-in for the host app's AlignBottomTextView (the host app is not part of this project).
package com.zaltatro.common.base;

public class AlignBottomTextView extends android.widget.TextView {

	public AlignBottomTextView(android.content.Context context) {
		super(context);
	}

	public AlignBottomTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public AlignBottomTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** How far the text's baseline sits above the view's bottom edge, in pixels. */
	public float getBottomLine() {
		return getLayout() == null ? 0f : getHeight() - getBaseline();
	}

	public void setAlignParams(int i, int i2) {
		
	}
}
