// Stand-in for the host app's SkinCommonIconBtn (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconBtn extends android.widget.ImageButton {

	public SkinCommonIconBtn(android.content.Context context) {
		super(context);
	}

	public SkinCommonIconBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCommonIconBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
