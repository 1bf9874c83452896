// Stand-in for the host app's com.zaltatro.android.child.content.entity.SongInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.content.entity;

public class SongInfoBean {
	public java.lang.Object getAlbum_info() {
		return null;
	}

	public java.lang.String getSong_name() {
		return "";
	}

	public long getSong_id() {
		return 0L;
	}
}
