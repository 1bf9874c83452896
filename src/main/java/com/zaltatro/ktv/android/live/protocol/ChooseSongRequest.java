package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;

/**
 * Loads the song requests the viewers made to an anchor.
 */
public class ChooseSongRequest extends LiveProtocol {

	public ChooseSongRequest(Context context) {
		super(context);
	}

	/**
	 * Songs the viewers asked the anchor for, in the given state; success gets a GuestChooseSongList.
	 */
	public void request(int anchorId, int status, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("status", status);
		send(KtvConfigKeys.liveroomUrlAnchorGetDemandList, GuestChooseSongList.class, callback);
	}
}
