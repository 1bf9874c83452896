/*
 * Holds a change type, a sent id and boxed record and opus ids, filled by the four-argument
 * constructor or the public fields; the Long ids may be null, so unboxing them unchecked throws.
 */
package com.zaltatro.ktv.android.event.invite;

public class InviteStatusChangeEvent {
	public int changeType;
	public String sentId;
	public Long recordId;
	public Long opusId;

	public InviteStatusChangeEvent() {
	}

	public InviteStatusChangeEvent(int changeType, String sentId, Long recordId, Long opusId) {
		this.changeType = changeType;
		this.sentId = sentId;
		this.recordId = recordId;
		this.opusId = opusId;
	}

	public int getChangeType() {
		return changeType;
	}

	public String getSentId() {
		return sentId;
	}

	public Long getRecordId() {
		return recordId;
	}

	public Long getOpusId() {
		return opusId;
	}
}
