/*
 * Holds a player's profile: name, head image, a list of PlayerAuthInfo and mostly int flags and
 * levels. Every field but userId has a setter, and the whole object moves through an Android
 * Parcel. writeToParcel and the Parcel constructor walk the same fifteen fields in the same order,
 * so an added field must go in at the same position on both sides.
 */
package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A player as the server sends it inside opuses, comments, ranks and messages.
 */
public class PlayerBase implements Parcelable {
	private String authExplain;
	private String headImg;
	private List<PlayerAuthInfo> honorAuthInfolist;
	private int isFx;
	private int isStar;
	private int musicpackType;
	private String nickname;
	private int playerId;
	private int sex;
	private int showFxIcon;
	private int userId;
	private int vipType;
	private int yearType;
	private int richLevel;
	private int starLevel;

	/**
	 * Leaves every string and the list null and every int 0.
	 */
	public PlayerBase() {
	}

	protected PlayerBase(Parcel in) {
		authExplain = in.readString();
		headImg = in.readString();
		// Rebuilds the list element by element through PlayerAuthInfo.CREATOR, matching
		// writeTypedList on the write side; a list written as null comes back as null here, not as
		// an empty list.
		honorAuthInfolist = in.createTypedArrayList(PlayerAuthInfo.CREATOR);
		isFx = in.readInt();
		isStar = in.readInt();
		musicpackType = in.readInt();
		nickname = in.readString();
		playerId = in.readInt();
		sex = in.readInt();
		showFxIcon = in.readInt();
		userId = in.readInt();
		vipType = in.readInt();
		yearType = in.readInt();
		richLevel = in.readInt();
		starLevel = in.readInt();
	}

	public String getAuthExplain() {
		return authExplain;
	}

	public void setAuthExplain(String authExplain) {
		this.authExplain = authExplain;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<PlayerAuthInfo> getHonorAuthInfolist() {
		return honorAuthInfolist;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * this player.
	 */
	public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
		this.honorAuthInfolist = honorAuthInfolist;
	}

	public int getIsFx() {
		return isFx;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getMusicpackType() {
		return musicpackType;
	}

	public void setMusicpackType(int musicpackType) {
		this.musicpackType = musicpackType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

	public int getUserId() {
		return userId;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public int getYearType() {
		return yearType;
	}

	public void setYearType(int yearType) {
		this.yearType = yearType;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authExplain);
		dest.writeString(headImg);
		// Writes a count and then each element through its own writeToParcel, so PlayerAuthInfo's
		// field order also governs this parcel.
		dest.writeTypedList(honorAuthInfolist);
		dest.writeInt(isFx);
		dest.writeInt(isStar);
		dest.writeInt(musicpackType);
		dest.writeString(nickname);
		dest.writeInt(playerId);
		dest.writeInt(sex);
		dest.writeInt(showFxIcon);
		dest.writeInt(userId);
		dest.writeInt(vipType);
		dest.writeInt(yearType);
		dest.writeInt(richLevel);
		dest.writeInt(starLevel);
	}

	public static final Creator<PlayerBase> CREATOR = new Creator<PlayerBase>() {
		@Override
		public PlayerBase createFromParcel(Parcel in) {
			return new PlayerBase(in);
		}

		@Override
		public PlayerBase[] newArray(int size) {
			return new PlayerBase[size];
		}
	};

	/**
	 * For ids that callers hold as long; player ids fit in an int.
	 */
	public void setPlayerId(long playerId) {
		// The narrowing cast leaves any value in int range unchanged, e.g. 123456L becomes 123456;
		// a call with an int argument binds to the int overload instead.
		this.playerId = (int) playerId;
	}

	public int getNicknameLength() {
		// Returns 0 for a null nickname instead of throwing; otherwise returns the count of UTF-16
		// chars, e.g. 3 for Ann.
		return nickname == null ? 0 : nickname.length();
	}
}
