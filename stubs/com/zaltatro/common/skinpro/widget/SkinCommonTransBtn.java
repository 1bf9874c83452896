// Stand-in for the host app's SkinCommonTransBtn (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinCommonTransBtn extends android.widget.ImageButton {

	public SkinCommonTransBtn(android.content.Context context) {
		super(context);
	}

	public SkinCommonTransBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCommonTransBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
