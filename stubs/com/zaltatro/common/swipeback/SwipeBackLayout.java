// Stand-in for the host app's SwipeBackLayout (the host app is not part of this project).
package com.zaltatro.common.swipeback;

public class SwipeBackLayout extends android.widget.FrameLayout {

	public SwipeBackLayout(android.content.Context context) {
		super(context);
	}

	public SwipeBackLayout(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeBackLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface SwipeListener {
	}
}
