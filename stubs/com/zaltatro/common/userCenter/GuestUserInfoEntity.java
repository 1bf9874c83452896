// Stand-in for the host app's com.zaltatro.common.userCenter.GuestUserInfoEntity (the host app is not part of this project).
// A player the host's user centre knows (status 1, their info and the signed-in user's relation), or, for null, a failure (status 0).
package com.zaltatro.common.userCenter;

public class GuestUserInfoEntity {
	private final UserInfo info;
	private final int status;
	private long userId;

	public GuestUserInfoEntity(UserInfo info) {
		this.info = info == null ? new UserInfo() : info;
		this.userId = this.info.getUserId();
		this.status = info == null ? 0 : 1;
	}

	public void setUserId(long value) {
		this.userId = value;
	}

	public int getStatus() {
		return status;
	}

	public boolean isValid() {
		return status == 1;
	}

	public java.net.URL getSecondaryAvatarUrl() {
		return null;
	}

	public java.net.URL getAvatarUrl() {
		return null;
	}

	public java.lang.CharSequence getSecondaryNickname() {
		return info.getNickName();
	}

	public java.lang.CharSequence getNickname() {
		return info.getNickName();
	}

	public int getGender() {
		return info.getGender();
	}

	public int getFollowCount() {
		return info.getFollowCount();
	}

	public int getFansCount() {
		return info.getFansCount();
	}

	public int getRelation() {
		return com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.relation((int) userId);
	}

	public java.lang.String getAlternateHeadImg() {
		return info.getHeadImg();
	}

	public java.lang.String getHeadImg() {
		return info.getHeadImg();
	}

	public java.lang.String getAlternateNickname() {
		return info.getNickName();
	}

	public int getPlayerId() {
		return (int) userId;
	}

	public boolean isInfoVisible() {
		return status == 1;
	}

	public int getUserLevel() {
		return 0;
	}

	public int getFollowStatus() {
		return getRelation();
	}
}
