/*
 * Describes a stored gift by image, name and count, an int invite type and a long overTime, with
 * the count kept as a string.
 */
package com.zaltatro.dto.sing.gift;

public class GiftStorageEntity {
	private String giftImg;
	private String giftName;
	private String giftNum;
	private int inviteType;
	private long overTime;

	public String getGiftImg() {
		return giftImg;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftNum() {
		return giftNum;
	}

	public int getInviteType() {
		return inviteType;
	}

	public long getOverTime() {
		return overTime;
	}
}
