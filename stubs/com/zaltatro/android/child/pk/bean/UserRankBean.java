// Stand-in for the host app's com.zaltatro.android.child.pk.bean.UserRankBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

public class UserRankBean {
	public int userid;
	public java.lang.String nick_name;
	public java.lang.String rank_level_name;
	public int rank_level;
	public int level_star_num;
	public int star_num;
	public int upgrade_star_num;

	public java.lang.String getUser_avatar() {
		return "";
	}

	public int getLevelStarTotalNum() {
		return 0;
	}
}
