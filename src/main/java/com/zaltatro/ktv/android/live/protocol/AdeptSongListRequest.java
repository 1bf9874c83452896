package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;

/**
 * Loads the songs an anchor is ready to sing in his live room.
 */
public class AdeptSongListRequest extends LiveProtocol {

	public AdeptSongListRequest(Context context) {
		super(context);
	}

	/**
	 * The anchor's song list of the room; success gets an AnchorAdeptSongList.
	 */
	public void request(int anchorId, int roomId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("roomId", roomId);
		send(KtvConfigKeys.liveroomUrlGetSongDemandList, AnchorAdeptSongList.class, callback);
	}

	public void load(int anchorId, int roomId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		request(anchorId, roomId, callback);
	}
}
