/*
 * Has no empty constructor, so an opus id and privacy value are always given.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusPrivacyEvent {
	public long opusId;
	public int privacy;

	public OpusPrivacyEvent(long opusId, int privacy) {
		this.opusId = opusId;
		this.privacy = privacy;
	}
}
