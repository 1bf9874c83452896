/*
 * Four values set only by the constructor and read through getters. Built with no arguments, they
 * are 0, 0, null and 0.
 */
package com.zaltatro.ktv.android.event;

public class GiftEntryInfoEvent {
	private int fanAuthority;
	private int cacheTime;
	private String fxRoomId;
	private int preId;

	public GiftEntryInfoEvent() {
	}

	public GiftEntryInfoEvent(int fanAuthority, int cacheTime, String fxRoomId, int preId) {
		this.fanAuthority = fanAuthority;
		this.cacheTime = cacheTime;
		this.fxRoomId = fxRoomId;
		this.preId = preId;
	}

	public int getFanAuthority() {
		return fanAuthority;
	}

	public int getCacheTime() {
		return cacheTime;
	}

	public String getFxRoomId() {
		return fxRoomId;
	}

	public int getPreId() {
		return preId;
	}
}
