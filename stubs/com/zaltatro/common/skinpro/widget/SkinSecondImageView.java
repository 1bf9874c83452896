// Stand-in for the host app's SkinSecondImageView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinSecondImageView extends android.widget.ImageView {

	public SkinSecondImageView(android.content.Context context) {
		super(context);
	}

	public SkinSecondImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinSecondImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSkinColorType(Object obj) {
		
	}
}
