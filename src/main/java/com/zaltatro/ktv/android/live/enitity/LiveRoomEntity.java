/*
 * Describes a live room with its names, number, image, ids, status, consume and kdou values, live
 * time, a PlayerBase and a WallPaper, and can be passed as a Parcel. writeToParcel and the Parcel
 * constructor follow one fixed field order that differs from the declaration order, for example
 * supportContact before roomNum and roomImg after roomId. Any new field must be added at the same
 * place in both methods.
 */
package com.zaltatro.ktv.android.live.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class LiveRoomEntity implements Parcelable{
	private String nickname;
	private String roomName;
	private int roomNum;
	private String roomImg;
	private int supportContact;
	private int roomId;
	private int status;
	private int consume;
	private long livetime;
	private PlayerBase playerBase;
	private int kdou;
	private WallPaper wallPaper;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public int getRoomNum() {
		return roomNum;
	}
	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}
	public String getRoomImg() {
		return roomImg;
	}
	public void setRoomImg(String roomImg) {
		this.roomImg = roomImg;
	}
	public int getSupportContact() {
		return supportContact;
	}
	public void setSupportContact(int supportContact) {
		this.supportContact = supportContact;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public int getConsume() {
		return consume;
	}
	public void setConsume(int consume) {
		this.consume = consume;
	}
	public long getLivetime() {
		return livetime;
	}
	public void setLivetime(long livetime) {
		this.livetime = livetime;
	}
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public WallPaper getWallPaper() {
		return wallPaper;
	}
	public void setWallPaper(WallPaper wallPaper) {
		this.wallPaper = wallPaper;
	}
	public int getKdou() {
		return kdou;
	}
	public void setKdou(int kdou) {
		this.kdou = kdou;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format: the Parcel constructor below reads the exact
		// same sequence of types, and a mismatch corrupts every value after it.
		dest.writeString(nickname);
		dest.writeString(roomName);
		dest.writeInt(supportContact);
		dest.writeInt(roomNum);
		dest.writeInt(roomId);
		dest.writeString(roomImg);
		dest.writeInt(status);
		dest.writeInt(consume);
		dest.writeLong(livetime);
		// writeParcelable writes the object's class name before its data, or a null marker, so
		// null playerBase and wallPaper values round-trip as null.
		dest.writeParcelable(playerBase, flags);
		dest.writeInt(kdou);
		dest.writeParcelable(wallPaper, flags);
	}
	
	public LiveRoomEntity() {
	}
	
	protected LiveRoomEntity(Parcel in) {
		this.nickname = in.readString();
		this.roomName = in.readString();
		this.supportContact = in.readInt();
		this.roomNum = in.readInt();
		this.roomId = in.readInt();
		this.roomImg = in.readString();
		this.status = in.readInt();
		this.consume = in.readInt();
		this.livetime = in.readLong();
		// The class loader lets readParcelable find the PlayerBase class named in the Parcel; a
		// null written earlier reads back as null.
		this.playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
		this.kdou = in.readInt();
		this.wallPaper = in.readParcelable(WallPaper.class.getClassLoader());
	}
	
	/**
	 * Android uses this to rebuild entities from a Parcel and to size arrays for typed lists.
	 */
	public static final Parcelable.Creator<LiveRoomEntity> CREATOR = new Parcelable.Creator<LiveRoomEntity>() {
		@Override
		public LiveRoomEntity createFromParcel(Parcel source) {
			return new LiveRoomEntity(source);
		}
		
		@Override
		public LiveRoomEntity[] newArray(int size) {
			return new LiveRoomEntity[size];
		}
	};


}
