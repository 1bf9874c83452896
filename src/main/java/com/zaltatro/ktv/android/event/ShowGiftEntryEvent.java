/*
 * Holds the four gift-entry values of GiftEntryInfoEvent as public fields, set only through the
 * four-argument constructor.
 */
package com.zaltatro.ktv.android.event;

public class ShowGiftEntryEvent {
	public int fanAuthority;
	public int cacheTime;
	public String fxRoomId;
	public int preId;

	public ShowGiftEntryEvent(int fanAuthority, int cacheTime, String fxRoomId, int preId) {
		this.fanAuthority = fanAuthority;
		this.cacheTime = cacheTime;
		this.fxRoomId = fxRoomId;
		this.preId = preId;
	}
}
