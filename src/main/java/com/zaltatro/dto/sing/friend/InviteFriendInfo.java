/*
 * Holds an opus hash and name, with latitude and longitude kept as int values; all are exposed
 * only through getters.
 */
package com.zaltatro.dto.sing.friend;

public class InviteFriendInfo {
	private int latitude;
	private int longitude;
	private String opusHash;
	private String opusName;

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public String getOpusName() {
		return opusName;
	}
}
