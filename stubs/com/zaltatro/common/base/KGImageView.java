// Stand-in for the host app's KGImageView (the host app is not part of this project).
package com.zaltatro.common.base;

public class KGImageView extends android.widget.ImageView {

	public KGImageView(android.content.Context context) {
		super(context);
	}

	public KGImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
