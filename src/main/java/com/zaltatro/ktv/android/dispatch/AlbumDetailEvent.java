/*
 * Carries one AlbumInfo; the no-argument constructor leaves it null until the public field is set.
 */
package com.zaltatro.ktv.android.dispatch;

import com.zaltatro.dto.sing.player.AlbumInfo;

public class AlbumDetailEvent {
	public AlbumInfo albumInfo;

	public AlbumDetailEvent() {
	}

	public AlbumDetailEvent(AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

	public AlbumInfo getAlbumInfo() {
		return albumInfo;
	}
}
