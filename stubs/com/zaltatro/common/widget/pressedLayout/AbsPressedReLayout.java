// Stand-in for the host app's AbsPressedReLayout (the host app is not part of this project).
package com.zaltatro.common.widget.pressedLayout;

public class AbsPressedReLayout extends android.widget.RelativeLayout {

	/** Whether the pressed look is applied. */
	protected boolean enable = true;

	public AbsPressedReLayout(android.content.Context context) {
		super(context);
	}

	public AbsPressedReLayout(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsPressedReLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}

	public void changeDrawableState() {
		
	}
}
