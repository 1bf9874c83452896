// Stand-in for the host app's KGTransButton (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGTransButton extends android.widget.Button {

	public KGTransButton(android.content.Context context) {
		super(context);
	}

	public KGTransButton(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGTransButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
