// Stand-in for the host app's com.zaltatro.android.common.entity.KGSong (the host app is not part of this project).
package com.zaltatro.android.common.entity;

public class KGSong {
	private java.lang.CharSequence albumCover;

	public int getAlbumId() {
		return 0;
	}

	public java.lang.CharSequence getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(java.lang.Object obj) {
		this.albumCover = (java.lang.CharSequence) obj;
	}

	public java.lang.Object getHashValue() {
		return null;
	}

	public java.lang.CharSequence getDisplayName() {
		return "";
	}

	public java.lang.CharSequence getArtistName() {
		return "";
	}

	public java.lang.String getCoverUrl() {
		return "";
	}

	public java.lang.Object getMixId() {
		return null;
	}
}
