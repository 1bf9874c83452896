package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

/**
 * The anchor's answer to a viewer's song request.
 */
public class SongResponseRequest extends LiveProtocol {

	public SongResponseRequest(Context context) {
		super(context);
	}

	/**
	 * The anchor accepts or refuses a song request; success gets a ResultEntity.
	 */
	public void request(int demandId, int result, int anchorId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("demandId", demandId);
		addParam("result", result);
		send(KtvConfigKeys.liveroomUrlDealDemandSong, ResultEntity.class, callback);
	}
}
