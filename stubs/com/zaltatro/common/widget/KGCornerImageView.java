// Stand-in for the host app's KGCornerImageView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGCornerImageView extends android.widget.ImageView {

	public KGCornerImageView(android.content.Context context) {
		super(context);
	}

	public KGCornerImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGCornerImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
