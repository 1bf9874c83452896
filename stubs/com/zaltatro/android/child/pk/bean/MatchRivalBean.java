// Stand-in for the host app's com.zaltatro.android.child.pk.bean.MatchRivalBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

public class MatchRivalBean {
	private UserSingInfoBean user_sing_info;

	public UserSingInfoBean getUserSingInfo() {
		return user_sing_info;
	}

	public long getUserid() {
		return 0L;
	}

	public com.zaltatro.android.child.pk.bean.UserRankBean getUserRankInfo() {
		return null;
	}

	public com.zaltatro.android.child.content.entity.SongInfoBean getSongInfo() {
		return null;
	}

	public boolean isFollow() {
		return false;
	}
}
