// Stand-in for the host app's CommonLoadingView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class CommonLoadingView extends android.widget.FrameLayout {

	public CommonLoadingView(android.content.Context context) {
		super(context);
	}

	public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Object getLoadingPresenter() {
		return null;
	}

	public void startAnimationDrawable() {
		
	}
}
