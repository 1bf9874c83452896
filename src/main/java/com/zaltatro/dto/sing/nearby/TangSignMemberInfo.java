/*
 * Holds one member's data for a tang sign-in and can be passed between Android components as a
 * Parcelable. The basic fields are set one by one, and then the no-argument setPlayerBase() copies
 * them into a PlayerBase. writeToParcel and the Parcel constructor keep the same field order, so
 * CREATOR can rebuild an equal object.
 */
package com.zaltatro.dto.sing.nearby;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 唱糖签到，唱糖用户信息
 * */
public class TangSignMemberInfo implements Parcelable{

	private int gender;   //糖员性别
	private String headimg; //糖员头像
	private String nickname; //糖员昵称
	private int playerId; //糖员的playerId
	private String tangOwner; //糖是否为糖员自己的：0否 1是
	private PlayerBase playerBase;

	public String getTangOwner() {
		return tangOwner;
	}

	public void setTangOwner(String tangOwner) {
		this.tangOwner = tangOwner;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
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

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	/**
	 * Takes no argument and builds a new PlayerBase from the current gender, headimg, nickname and
	 * playerId, so call it after those are set. Later setter calls do not update this copy, and
	 * tangOwner is not carried over.
	 */
	public void setPlayerBase() {
		PlayerBase playerBase = new PlayerBase();
		playerBase.setHeadImg(headimg);
		playerBase.setNickname(nickname);
		playerBase.setPlayerId(playerId);
		playerBase.setSex(gender);
		this.playerBase = playerBase;
	}

	public final static Creator<TangSignMemberInfo> CREATOR = new Creator<TangSignMemberInfo>() {

		@Override
		public TangSignMemberInfo[] newArray(int size) {
			return createTangSignMemberInfoArray(size);
		}

		@Override
		public TangSignMemberInfo createFromParcel(Parcel source) {
			return createTangSignMemberInfo(source);
		}

		public TangSignMemberInfo createTangSignMemberInfo(Parcel source) {
			return new TangSignMemberInfo(source);
		}

		public TangSignMemberInfo[] createTangSignMemberInfoArray(int size) {
			return new TangSignMemberInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gender);
		dest.writeString(headimg);
		dest.writeString(nickname);
		dest.writeInt(playerId);
		dest.writeString(tangOwner);
		dest.writeParcelable(playerBase, flags);
	}

	public TangSignMemberInfo() {
		super();
	}

	protected TangSignMemberInfo(Parcel in) {
		super();
		this.gender = in.readInt();
		this.headimg = in.readString();
		this.nickname = in.readString();
		this.playerId = in.readInt();
		this.tangOwner = in.readString();
		// Uses PlayerBase's class loader so the nested Parcelable can be found, and gives null
		// when null was written.
		this.playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
	}



}
