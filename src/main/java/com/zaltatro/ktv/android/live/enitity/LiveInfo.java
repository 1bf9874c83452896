/*
 * Holds one room-list entry as plain fields with getters and setters. No method checks or changes
 * a value, so a field that is never set keeps the Java default: 0 for the ints and null for the
 * strings and the list.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.List;

/**
 * A live room of the room lists: the room, its anchor and the song being sung. tags holds the
 * room's tags joined with '|'.
 */
public class LiveInfo {
	private int playerId;
	private int roomId;
	private String roomName;
	private String roomImg;
	private int roomNum;
	private String nickname;
	private String headImg;
	private String singing;
	/**
	 * String.split takes a regular expression, so splitting this value on the '|' separator needs
	 * the pattern "\\|"; a bare "|" would split between every character.
	 */
	private String tags;
	private int supportContact;
	private List<PlayerAuthInfo> honorAuthInfolist;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomImg() {
		return roomImg;
	}

	public void setRoomImg(String roomImg) {
		this.roomImg = roomImg;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSinging() {
		return singing;
	}

	public void setSinging(String singing) {
		this.singing = singing;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getSupportContact() {
		return supportContact;
	}

	public void setSupportContact(int supportContact) {
		this.supportContact = supportContact;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this entity;
	 * it is null until a list is set.
	 */
	public List<PlayerAuthInfo> getHonorAuthInfolist() {
		return honorAuthInfolist;
	}

	public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
		this.honorAuthInfolist = honorAuthInfolist;
	}
}
