// Stand-in for the host app's DialogOption (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class DialogOption {

	private int index;
	private CharSequence text;

	public DialogOption() {
	}

	/** The option at this position of a list dialog, with its text. */
	public DialogOption(int index, CharSequence text) {
		this.index = index;
		this.text = text;
	}

	public int getIndex() {
		return index;
	}

	public CharSequence getText() {
		return text;
	}
}
