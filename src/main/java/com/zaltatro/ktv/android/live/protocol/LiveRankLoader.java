package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;

/**
 * Loads the ranks of the live rooms.
 */
public class LiveRankLoader extends LiveProtocol {

	public LiveRankLoader(Context context) {
		super(context);
	}

	/**
	 * A page of a live rank; success gets a LiveRankInfo.
	 */
	public void load(long playerId, int page, int pageSize, int type, int range, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("type", type);
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pagesize", pageSize);
		addParam("range", range);
		send(KtvConfigKeys.liveroomUrlGetLiveDetailRankV2, LiveRankInfo.class, callback);
	}
}
