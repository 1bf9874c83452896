// Stand-in for the host app's com.zaltatro.common.userCenter.UserCenterInfo (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserCenterInfo {
	public java.lang.String getNickName() {
		return "";
	}

	public java.lang.String getUserName() {
		return "";
	}

	public java.lang.String getIconUrl() {
		return "";
	}

	public int getGender() {
		return 0;
	}

	public java.lang.String getProvince() {
		return "";
	}

	public java.lang.String getCity() {
		return "";
	}

	public int getVipType() {
		return 0;
	}

	public int getAge() {
		return 0;
	}

	public int getStarLevel() {
		return 0;
	}

	public int getSingerLevel() {
		return 0;
	}

	public java.lang.Object getConstellation() {
		return null;
	}

	public java.lang.String getDescr() {
		return "";
	}

	public java.lang.Object getBirthday() {
		return null;
	}

	public java.lang.Object getFollowStatus() {
		return null;
	}
}
