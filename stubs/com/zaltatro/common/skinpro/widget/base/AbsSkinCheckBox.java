// Stand-in for the host app's AbsSkinCheckBox (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget.base;

public class AbsSkinCheckBox extends android.widget.CheckBox {

	public AbsSkinCheckBox(android.content.Context context) {
		super(context);
	}

	public AbsSkinCheckBox(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSkinCheckBox(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}
}
