// Stand-in for the host app's SkinCommonIconText (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconText extends android.widget.TextView {

	public SkinCommonIconText(android.content.Context context) {
		super(context);
	}

	public SkinCommonIconText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCommonIconText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmNormalColor(int i) {
		
	}
}
