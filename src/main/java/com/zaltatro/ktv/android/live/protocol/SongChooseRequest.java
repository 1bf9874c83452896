package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

/**
 * Sends a viewer's song request to the anchor.
 */
public class SongChooseRequest extends LiveProtocol {

	public SongChooseRequest(Context context) {
		super(context);
	}

	/**
	 * A viewer asks the anchor to sing a song; success gets a ResultEntity (succ 0 accepted).
	 */
	public void request(long playerId, int songId, int chooseMode, int sourceType, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("playerId", playerId);
		addParam("songId", songId);
		addParam("chooseMode", chooseMode);
		addParam("sourceType", sourceType);
		send(KtvConfigKeys.liveroomUrlDemandSong, ResultEntity.class, callback);
	}
}
