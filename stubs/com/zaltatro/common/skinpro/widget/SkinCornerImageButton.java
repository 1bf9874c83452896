// Stand-in for the host app's SkinCornerImageButton (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinCornerImageButton extends android.widget.ImageButton {

	public SkinCornerImageButton(android.content.Context context) {
		super(context);
	}

	public SkinCornerImageButton(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCornerImageButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
