package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;

/**
 * Loads the viewers' song requests the anchor sees (status 3: waiting); success gets a GuestChooseSongList.
 */
public class GuestChooseSongRequest extends LiveProtocol {

	public GuestChooseSongRequest(Context context) {
		super(context);
	}

	public void request(int anchorId, int status, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("status", status);
		send(KtvConfigKeys.liveroomUrlAnchorGetDemandList, GuestChooseSongList.class, callback);
	}
}
