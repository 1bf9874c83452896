// Stand-in for the host app's com.zaltatro.framework.netmusic.bills.entity.NewAlbumInfo (the host app is not part of this project).
package com.zaltatro.framework.netmusic.bills.entity;

public class NewAlbumInfo {
	public int getAlbum_id() {
		return 0;
	}

	public java.lang.Object getSizable_cover() {
		return null;
	}
}
