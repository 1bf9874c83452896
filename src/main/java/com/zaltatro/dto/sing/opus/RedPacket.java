/*
 * Holds one red packet's activity and packet ids, its sponsor image and name, and an int status,
 * each exposed by a getter only.
 */
package com.zaltatro.dto.sing.opus;

public class RedPacket {
	private int activityId;
	private int redPacketId;
	private String sponsorImg;
	private String sponsorName;
	private int status;

	public int getActivityId() {
		return activityId;
	}

	public int getRedPacketId() {
		return redPacketId;
	}

	public String getSponsorImg() {
		return sponsorImg;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public int getStatus() {
		return status;
	}
}
