package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;

/**
 * Loads the songs a viewer asked an anchor for; success gets a GuestChooseSongList.
 */
public class GuestSongListRequest extends LiveProtocol {

	public GuestSongListRequest(Context context) {
		super(context);
	}

	public void request(int anchorId, long playerId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("playerId", playerId);
		send(KtvConfigKeys.liveroomUrlGetSelfDemandList, GuestChooseSongList.class, callback);
	}
}
