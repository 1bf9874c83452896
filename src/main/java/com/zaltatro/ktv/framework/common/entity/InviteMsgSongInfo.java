/*
 * Parcelable bean for the song in an invite message. Setters and getters hold the fields, and
 * writeToParcel and the Parcel constructor move all eight fields in one fixed order, so the object
 * can be passed between Android components.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * The song of an invite message: who invited, the award and the song.
 */
public class InviteMsgSongInfo implements android.os.Parcelable {
	private long awardKCoin;
	private String content;
	private String giftName;
	private long inviteId;
	private int invitePlayerId;
	private int inviteSongId;
	private String nickName;
	private int sex;

	public long getAwardKCoin() {
		return awardKCoin;
	}

	public void setAwardKCoin(long awardKCoin) {
		this.awardKCoin = awardKCoin;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getInvitePlayerId() {
		return invitePlayerId;
	}

	public void setInvitePlayerId(int invitePlayerId) {
		this.invitePlayerId = invitePlayerId;
	}

	public int getInviteSongId() {
		return inviteSongId;
	}

	public void setInviteSongId(int inviteSongId) {
		this.inviteSongId = inviteSongId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public InviteMsgSongInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: awardKCoin, content, giftName, inviteId,
	 * invitePlayerId, inviteSongId, nickName, sex. Changing one side without the other shifts
	 * every later field.
	 */
	protected InviteMsgSongInfo(android.os.Parcel in) {
		awardKCoin = in.readLong();
		// readString returns null for a String written as null, so a null content, giftName or
		// nickName comes back as null.
		content = in.readString();
		giftName = in.readString();
		inviteId = in.readLong();
		invitePlayerId = in.readInt();
		inviteSongId = in.readInt();
		nickName = in.readString();
		sex = in.readInt();
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeLong(awardKCoin);
		dest.writeString(content);
		dest.writeString(giftName);
		dest.writeLong(inviteId);
		dest.writeInt(invitePlayerId);
		dest.writeInt(inviteSongId);
		dest.writeString(nickName);
		dest.writeInt(sex);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	/**
	 * Android finds this CREATOR field by name when unparceling; newArray only allocates, leaving
	 * each slot null.
	 */
	public static final Creator<InviteMsgSongInfo> CREATOR = new Creator<InviteMsgSongInfo>() {
		@Override
		public InviteMsgSongInfo createFromParcel(android.os.Parcel in) {
			return new InviteMsgSongInfo(in);
		}

		@Override
		public InviteMsgSongInfo[] newArray(int size) {
			return new InviteMsgSongInfo[size];
		}
	};
}
