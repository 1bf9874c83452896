// Stand-in for the host app's SkinPressColorTextview (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinPressColorTextview extends android.widget.TextView {

	public SkinPressColorTextview(android.content.Context context) {
		super(context);
	}

	public SkinPressColorTextview(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinPressColorTextview(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNormalColor(Object obj) {
		
	}
}
