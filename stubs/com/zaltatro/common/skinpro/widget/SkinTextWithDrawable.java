// Stand-in for the host app's SkinTextWithDrawable (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinTextWithDrawable extends android.widget.TextView {

	public SkinTextWithDrawable(android.content.Context context) {
		super(context);
	}

	public SkinTextWithDrawable(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinTextWithDrawable(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChangeDrawableColor(boolean b) {
		
	}

	public void setSkinColorType(Object obj) {
		
	}
}
