// Stand-in for the host app's BlurringView (the host app is not part of this project).
package com.zaltatro.common.widget.blur;

public class BlurringView extends android.view.View {

	public BlurringView(android.content.Context context) {
		super(context);
	}

	public BlurringView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurringView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected com.zaltatro.common.widget.blur.delegate.BlurDelegate createBlurDelegate(android.view.View target, android.util.AttributeSet attrs) {
		return null;
	}
}
