// Stand-in for the host app's com.zaltatro.android.child.pk.bean.MatchRivalBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

/** The rival the server matched: who it is, its rank, the song it sang and its recorded singing. */
public class MatchRivalBean {
	private long userid;
	private boolean is_follow;
	private UserRankBean user_rank_info;
	private com.zaltatro.android.child.content.entity.SongInfoBean song_info;
	private UserSingInfoBean user_sing_info;

	public UserSingInfoBean getUserSingInfo() {
		return user_sing_info;
	}

	public long getUserid() {
		return userid;
	}

	public com.zaltatro.android.child.pk.bean.UserRankBean getUserRankInfo() {
		return user_rank_info;
	}

	public com.zaltatro.android.child.content.entity.SongInfoBean getSongInfo() {
		return song_info;
	}

	public boolean isFollow() {
		return is_follow;
	}
}
