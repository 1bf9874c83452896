/*
 * Bundles an action with a zone's id and name, a ProtocolError and an album count; the
 * five-argument constructor sets them all, the empty one leaves zeros and nulls.
 */
package com.zaltatro.ktv.android.zone.event;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class ZoneAlbumEvent {
	public int action;
	public int zoneId;
	public String zoneName;
	public ProtocolError error;
	public int albumCount;

	public ZoneAlbumEvent() {
	}

	public ZoneAlbumEvent(int action, int zoneId, String zoneName, ProtocolError error, int albumCount) {
		this.action = action;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.error = error;
		this.albumCount = albumCount;
	}
}
