/*
 * Pairs a ShareGift with an int status, both read-only through getters.
 */
package com.zaltatro.dto.sing.opus;

public class ShareGiftInfo {
	private ShareGift shareGift;
	private int status;

	public ShareGift getShareGift() {
		return shareGift;
	}

	public int getStatus() {
		return status;
	}
}
