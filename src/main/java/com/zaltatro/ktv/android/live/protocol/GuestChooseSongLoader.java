package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;


/**
 * Loads the song requests the viewers made to an anchor.
 */
public class GuestChooseSongLoader extends LiveProtocol {

	public GuestChooseSongLoader(Context context) {
		super(context);
	}

	/**
	 * The song requests waiting for the anchor (status 3); success gets a GuestChooseSongList.
	 */
	public void load(int anchorId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		new ChooseSongRequest(context).request(anchorId, 3, callback);
	}
}
