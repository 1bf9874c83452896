// Stand-in for the host app's SkinBasicIconText (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicIconText extends android.widget.TextView {

	public SkinBasicIconText(android.content.Context context) {
		super(context);
	}

	public SkinBasicIconText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicIconText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
