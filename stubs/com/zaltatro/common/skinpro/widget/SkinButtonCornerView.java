// Stand-in for the host app's SkinButtonCornerView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinButtonCornerView extends android.widget.Button {

	public SkinButtonCornerView(android.content.Context context) {
		super(context);
	}

	public SkinButtonCornerView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinButtonCornerView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
