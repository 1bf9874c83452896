/*
 * Reports whether the player page is shown and, optionally, its song. With the no-argument
 * constructor, visible is false and song null.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * Player page shown or hidden.
 */
public class PlayerVisibilityEvent {
	public boolean visible;
	public Song song;

	public PlayerVisibilityEvent() {
	}

	public PlayerVisibilityEvent(boolean visible) {
		this.visible = visible;
	}

	public PlayerVisibilityEvent(boolean visible, Song song) {
		this.visible = visible;
		this.song = song;
	}

	public boolean isVisible() {
		return visible;
	}
}
