/*
 * Holds one nearby group info for posting; the no-argument constructor leaves it null.
 */
package com.zaltatro.ktv.android.nearby.event;

import com.zaltatro.dto.sing.nearby.NearbyTangInfo;

public class TangSelectedEvent {
	public NearbyTangInfo tangInfo;

	public TangSelectedEvent() {
	}

	public TangSelectedEvent(NearbyTangInfo tangInfo) {
		this.tangInfo = tangInfo;
	}
}
