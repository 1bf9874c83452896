// Stand-in for the host app's RoundedImageView (the host app is not part of this project).
package com.zaltatro.common.widget.roundedimageview;

public class RoundedImageView extends android.widget.ImageView {

	public RoundedImageView(android.content.Context context) {
		super(context);
	}

	public RoundedImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOval(boolean b) {
		
	}
}
