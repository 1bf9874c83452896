// Stand-in for the host app's com.zaltatro.android.child.pk.bean.PkInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

public class PkInfoBean {
	public long rivalId;
	public java.lang.String hashKey;
	public java.lang.String songName;
	public java.lang.String songId;

	private com.zaltatro.android.child.content.entity.SongInfoBean song_info;
	private UserSingInfoBean user_sing_info;

	public com.zaltatro.android.child.content.entity.SongInfoBean getSongInfo() {
		return song_info;
	}

	public UserSingInfoBean getUserSingInfo() {
		return user_sing_info;
	}
}
