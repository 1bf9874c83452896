// Stand-in for the host app's KGCommonButton (the host app is not part of this project).
package com.zaltatro.common.widget.button;

public class KGCommonButton extends android.widget.Button {

	public KGCommonButton(android.content.Context context) {
		super(context);
	}

	public KGCommonButton(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGCommonButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStyle(int i) {
		
	}
}
