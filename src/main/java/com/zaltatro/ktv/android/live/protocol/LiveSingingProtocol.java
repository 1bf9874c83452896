package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveSingingList;

import java.util.List;

/**
 * Loads the songs being sung in the listed live rooms.
 */
public class LiveSingingProtocol extends LiveProtocol {

	public LiveSingingProtocol(Context context) {
		super(context);
	}

	/**
	 * What the given anchors are singing; success gets a LiveSingingList.
	 */
	public void request(List<Integer> playerIds, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("playerIds", playerIds);
		send(KtvConfigKeys.liveroomUrlGetRoomSinging, LiveSingingList.class, callback);
	}
}
