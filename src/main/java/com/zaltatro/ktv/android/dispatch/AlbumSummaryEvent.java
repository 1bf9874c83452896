/*
 * Carries one AlbumInfo, which stays null after the no-argument constructor until the public field
 * is assigned.
 */
package com.zaltatro.ktv.android.dispatch;

import com.zaltatro.dto.sing.player.AlbumInfo;

public class AlbumSummaryEvent {
	public AlbumInfo albumInfo;

	public AlbumSummaryEvent() {
	}

	public AlbumSummaryEvent(AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

	public AlbumInfo getAlbumInfo() {
		return albumInfo;
	}
}
