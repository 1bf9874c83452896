// Stand-in for the host app's com.zaltatro.fanxing.shortvideo.widget.FirstFrameImageView (the host app is not part of this project).
package com.zaltatro.fanxing.shortvideo.widget;

public class FirstFrameImageView extends android.widget.ImageView {
	public FirstFrameImageView(android.content.Context context) {
		super(context);
	}

	public FirstFrameImageView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public FirstFrameImageView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setDisplaySize(int value, int value2, int value3, int value4, int value5) {
	}

	public void setDisplayParams(int value, int value2, int value3, int value4, int value5) {
	}
}
