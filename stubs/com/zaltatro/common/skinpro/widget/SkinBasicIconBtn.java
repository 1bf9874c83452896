// Stand-in for the host app's SkinBasicIconBtn (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicIconBtn extends android.widget.ImageButton {

	public SkinBasicIconBtn(android.content.Context context) {
		super(context);
	}

	public SkinBasicIconBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicIconBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
