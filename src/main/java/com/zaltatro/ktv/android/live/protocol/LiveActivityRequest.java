package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveActivity;

/**
 * Loads the activity banner of the live room.
 */
public class LiveActivityRequest extends LiveProtocol {

	public LiveActivityRequest(Context context) {
		super(context);
	}

	/**
	 * isAnchor 1 asks for the anchor's banner, 0 for the viewers'; success gets a LiveActivity.
	 */
	public void request(int isAnchor, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("isAnchor", isAnchor);
		send(KtvConfigKeys.liveroomUrlGetRoomActivity, LiveActivity.class, callback);
	}
}
