/*
 * Holds one gift-sending message: the gift, its count and price, the room, and the sender's name,
 * avatar and rich_level. Most fields have plain getters and setters. setGiftNum also raises
 * groudCount once the count reaches HIT_NUM. getNickname returns "" instead of null.
 */
package com.zaltatro.ktv.android.live.enitity;

public class MobileGiftSendMsg {
	/**
	 * The count at which setGiftNum sets groudCount to 1.
	 */
	public static final int HIT_NUM = 50;
	private long giftPrice;
	public int giftId;
	public String giftName = "";
	public int giftNum;
	/**
	 * This field starts at 0. Only setGiftNum and setGroudCount change it.
	 */
	public int groudCount = 0;

	private int bigGiftId;

	public String giftUrl;
	private long totalCoin;
	public int roomId;
	private int sendId;
	private String nickname;
	private String headImg;
	private int rich_level;

	public long timestamp;

	public int lastNum;

	public long getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(long giftPrice) {
		this.giftPrice = giftPrice;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
		// Example: setGiftNum(60) sets groudCount to 1, and a later setGiftNum(10) leaves it at 1,
		// because smaller counts never reset it.
		if (giftNum >= HIT_NUM) {
			groudCount = 1;
		}
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public long getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(long totalCoin) {
		this.totalCoin = totalCoin;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public String getNickname() {
		// A null nickname comes back as an empty string.
		return nickname == null ? "" : nickname;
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

	public int getBigGiftId() {
		return bigGiftId;
	}

	public void setBigGiftId(int bigGiftId) {
		this.bigGiftId = bigGiftId;
	}

	public void setGroudCount(int groudCount) {
		this.groudCount = groudCount;

	}

	public void setRich_level(int rich_level) {
		this.rich_level = rich_level;
	}

	public int getRich_level() {
		return rich_level;
	}

	/** The sender's wealth level (the message's rich_level). */
	public int getWealthLevelId() {
		return rich_level;
	}
}
