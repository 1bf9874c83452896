// Stand-in for the host app's KGTransImageButton (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGTransImageButton extends android.widget.ImageButton {

	public KGTransImageButton(android.content.Context context) {
		super(context);
	}

	public KGTransImageButton(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGTransImageButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
