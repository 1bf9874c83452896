// Stand-in for the host app's com.zaltatro.uilib.widget.button.imagebutton.KGUIButton (the host app is not part of this project).
package com.zaltatro.uilib.widget.button.imagebutton;

public class KGUIButton extends android.widget.Button {
	public KGUIButton(android.content.Context context) {
		super(context);
	}

	public KGUIButton(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KGUIButton(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}
}
