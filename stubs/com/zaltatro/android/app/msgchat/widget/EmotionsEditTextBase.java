// Stand-in for the host app's com.zaltatro.android.app.msgchat.widget.EmotionsEditTextBase (the host app is not part of this project).
// A plain EditText here: the host's emoticon rendering is not part of this project.
package com.zaltatro.android.app.msgchat.widget;

public class EmotionsEditTextBase extends android.widget.EditText {

	public EmotionsEditTextBase(android.content.Context context) {
		super(context);
	}

	public EmotionsEditTextBase(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public EmotionsEditTextBase(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}
}
