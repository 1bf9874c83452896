// Stand-in for the host app's KugouEditText (the host app is not part of this project).
package com.zaltatro.common.widget.base;

public class KugouEditText extends android.widget.EditText {

	public KugouEditText(android.content.Context context) {
		super(context);
	}

	public KugouEditText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KugouEditText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}
}
