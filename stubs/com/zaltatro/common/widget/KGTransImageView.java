// Stand-in for the host app's KGTransImageView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGTransImageView extends android.widget.ImageView {

	public KGTransImageView(android.content.Context context) {
		super(context);
	}

	public KGTransImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGTransImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPressedAlpha(float f) {
		
	}
}
