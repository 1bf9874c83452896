// Stand-in for the host app's SkinButtonNewStrokeView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinButtonNewStrokeView extends android.widget.Button {

	public SkinButtonNewStrokeView(android.content.Context context) {
		super(context);
	}

	public SkinButtonNewStrokeView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinButtonNewStrokeView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCorner(int i) {
		
	}
}
