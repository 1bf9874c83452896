/*
 * Carries the position of a removed photo in a public field.
 */
package com.zaltatro.ktv.android.share.model;

public class PhotoRemovedEvent {
	public int position;

	public PhotoRemovedEvent() {
	}

	public PhotoRemovedEvent(int position) {
		this.position = position;
	}
}
