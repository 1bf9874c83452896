// Stand-in for the host app's TopCropImageView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class TopCropImageView extends android.widget.ImageView {

	public TopCropImageView(android.content.Context context) {
		super(context);
	}

	public TopCropImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCropImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
