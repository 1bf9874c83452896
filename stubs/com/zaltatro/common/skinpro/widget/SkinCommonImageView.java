// Stand-in for the host app's SkinCommonImageView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinCommonImageView extends android.widget.ImageView {

	public SkinCommonImageView(android.content.Context context) {
		super(context);
	}

	public SkinCommonImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCommonImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}
}
