package com.zaltatro.ktv.android.playopus.event;

import android.graphics.Bitmap;

/**
 * The song cover bitmap was loaded.
 */
public class SongCoverEvent {
	public Bitmap bitmap;

	public SongCoverEvent() {
	}

	public SongCoverEvent(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
