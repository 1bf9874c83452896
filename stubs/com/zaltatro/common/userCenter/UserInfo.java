// Stand-in for the host app's com.zaltatro.common.userCenter.UserInfo (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserInfo implements java.io.Serializable {
	public UserInfo() {
	}

	private java.lang.String nickName = "";
	private int userId;
	private java.lang.String pic = "";
	private java.lang.String signature = "";
	private int gender;
	private java.lang.String headImg = "";

	public int getSex() {
		return gender;
	}

	public java.lang.String getNickName() {
		return nickName;
	}

	public java.lang.String getImageUrl() {
		return "";
	}

	public int getUserId() {
		return userId;
	}

	public java.lang.String getUserName() {
		return "";
	}

	public java.lang.String getPic() {
		return pic;
	}

	public java.lang.String getProvince() {
		return "";
	}

	public java.lang.String getCity() {
		return "";
	}

	public java.lang.String getBirthday() {
		return "";
	}

	public java.lang.String getSignature() {
		return signature;
	}

	public int getVipType() {
		return 0;
	}

	public int getMusicPackType() {
		return 0;
	}

	public int getGender() {
		return gender;
	}

	public int getUserConfig() {
		return 0;
	}

	public int getFlag() {
		return 0;
	}

	public int getExtraConfig() {
		return 0;
	}

	public java.lang.String getImgUrl() {
		return "";
	}

	/** The players this user follows, as the user centre keeps them (the signed-in user's only). */
	public int getFollowCount() {
		return userId == com.zaltatro.common.environment.EnvironmentHelper.getUserId() ? com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.followed().size() : 0;
	}

	/** This user's fans: the signed-in user, when following them. */
	public int getFansCount() {
		return com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.relation(userId);
	}

	public java.lang.String getHeadImg() {
		return headImg;
	}

	public java.lang.String getBackupNickName() {
		return "";
	}

	public java.lang.String getBackupHeadImg() {
		return "";
	}

	public int getBadgeType() {
		return 0;
	}

	public int getVipType2() {
		return 0;
	}

	public int getLevel() {
		return 0;
	}

	public void setNickName(java.lang.String text) {
		this.nickName = text;
	}

	public void setHeadImg(java.lang.String text) {
		this.headImg = text;
	}

	public java.lang.String getNickname() {
		return nickName;
	}

	public java.lang.String getAvatarUrl() {
		return "";
	}

	public int getVisitCount() {
		return 0;
	}

	public void setPlayerId(int value) {
	}

	public void setNickname(java.lang.String text) {
		this.nickName = text;
	}

	public void setGender(int value) {
		this.gender = value;
	}

	public void setSignature(java.lang.String text) {
		this.signature = text;
	}

	private int status;

	/** 1 when the host's user centre answered with this user. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public void setUserId(int value) {
		this.userId = value;
	}

	public void setPic(java.lang.String text) {
		this.pic = text;
	}

	/** The signed-in user's relation with this user. */
	public int getFollowStatus() {
		return com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.relation(userId);
	}
}
