// Stand-in for the host app's com.zaltatro.common.userCenter.GuestUserInfoEntity (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class GuestUserInfoEntity {
	public void setUserId(long value) {
	}

	public int getStatus() {
		return 0;
	}

	public boolean isValid() {
		return false;
	}

	public java.net.URL getSecondaryAvatarUrl() {
		return null;
	}

	public java.net.URL getAvatarUrl() {
		return null;
	}

	public java.lang.CharSequence getSecondaryNickname() {
		return "";
	}

	public java.lang.CharSequence getNickname() {
		return "";
	}

	public int getGender() {
		return 0;
	}

	public int getFollowCount() {
		return 0;
	}

	public int getFansCount() {
		return 0;
	}

	public int getRelation() {
		return 0;
	}

	public java.lang.String getAlternateHeadImg() {
		return "";
	}

	public java.lang.String getHeadImg() {
		return "";
	}

	public java.lang.String getAlternateNickname() {
		return "";
	}

	public int getPlayerId() {
		return 0;
	}

	public boolean isInfoVisible() {
		return false;
	}

	public int getUserLevel() {
		return 0;
	}

	public int getFollowStatus() {
		return 0;
	}
}
