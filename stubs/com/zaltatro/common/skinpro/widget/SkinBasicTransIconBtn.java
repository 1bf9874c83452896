// Stand-in for the host app's SkinBasicTransIconBtn (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinBasicTransIconBtn extends android.widget.ImageButton {

	public SkinBasicTransIconBtn(android.content.Context context) {
		super(context);
	}

	public SkinBasicTransIconBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicTransIconBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}

	public void setSkinColorType(Object obj) {
		
	}
}
