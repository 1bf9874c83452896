// Stand-in for the host app's SkinBasicTransText (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicTransText extends android.widget.TextView {

	public SkinBasicTransText(android.content.Context context) {
		super(context);
	}

	public SkinBasicTransText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicTransText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPressAlpha(float f) {
		
	}

	public void setPressTrans(boolean b) {
		
	}
}
