package com.zaltatro.ktv.android.video.event;

/**
 * Text typed in the input dialog.
 */
public class InputTextEvent {
	public CharSequence text;

	public InputTextEvent(CharSequence text) {
		this.text = text;
	}
}
