// Stand-in for the host app's FrameAnimationView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class FrameAnimationView extends android.widget.ImageView {

	public FrameAnimationView(android.content.Context context) {
		super(context);
	}

	public FrameAnimationView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameAnimationView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeepLastFrame(boolean b) {
		
	}

	public void setOneShot(boolean b) {
		
	}

	public void start() {
		
	}

	public void stop() {
		
	}
}
