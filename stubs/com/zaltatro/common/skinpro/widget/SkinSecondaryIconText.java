// Stand-in for the host app's SkinSecondaryIconText (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinSecondaryIconText extends android.widget.TextView {

	public SkinSecondaryIconText(android.content.Context context) {
		super(context);
	}

	public SkinSecondaryIconText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinSecondaryIconText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPressAlpha(float f) {
		
	}

	public void updateSkin() {
		
	}
}
