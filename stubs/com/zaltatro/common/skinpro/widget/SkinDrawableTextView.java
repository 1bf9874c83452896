// Stand-in for the host app's SkinDrawableTextView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinDrawableTextView extends android.widget.TextView {

	public SkinDrawableTextView(android.content.Context context) {
		super(context);
	}

	public SkinDrawableTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinDrawableTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
