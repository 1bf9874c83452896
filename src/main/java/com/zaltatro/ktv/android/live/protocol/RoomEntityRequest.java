package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;

/**
 * Loads the live room of an anchor.
 */
public class RoomEntityRequest extends LiveProtocol {

	public RoomEntityRequest(Context context) {
		super(context);
	}

	/**
	 * The live room of an anchor; success gets a LiveRoomEntity.
	 */
	public void request(int playerId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("playerId", playerId);
		send(KtvConfigKeys.liveroomUrlGetRoominfo, LiveRoomEntity.class, callback);
	}
}
