// Stand-in for the host app's com.zaltatro.android.app.msgchat.widget.EmotionsEditTextBase (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.widget;

public class EmotionsEditTextBase {
	public EmotionsEditTextBase() {
	}

	public EmotionsEditTextBase(android.content.Context context) {
	}

	public EmotionsEditTextBase(android.content.Context context, android.util.AttributeSet attributeSet) {
	}

	public EmotionsEditTextBase(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
	}

	public void onTextChanged(java.lang.CharSequence charSequence, int value, int value2, int value3) {
	}

	public float getTextSize() {
		return 0f;
	}
}
