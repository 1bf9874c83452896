/*
 * Wraps a KtvPlayerInfoEntity reference, which is null when the empty constructor is used.
 */
package com.zaltatro.ktv.android.zone.event;

import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

public class PlayerInfoEvent {
	public KtvPlayerInfoEntity playerInfo;

	public PlayerInfoEvent() {
	}

	public PlayerInfoEvent(KtvPlayerInfoEntity playerInfo) {
		this.playerInfo = playerInfo;
	}
}
