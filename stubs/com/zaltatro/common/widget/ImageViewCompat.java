// Stand-in for the host app's ImageViewCompat (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ImageViewCompat extends android.widget.ImageView {

	public ImageViewCompat(android.content.Context context) {
		super(context);
	}

	public ImageViewCompat(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCompat(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
