// Stand-in for the host app's SkinBasicTransBtn (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicTransBtn extends android.widget.ImageButton {

	public SkinBasicTransBtn(android.content.Context context) {
		super(context);
	}

	public SkinBasicTransBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicTransBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
