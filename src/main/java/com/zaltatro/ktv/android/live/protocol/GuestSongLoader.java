package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;

/**
 * Loads the song requests a viewer sees in a live room.
 */
public class GuestSongLoader extends LiveProtocol {

	public GuestSongLoader(Context context) {
		super(context);
	}

	/**
	 * The viewers' song requests of an anchor; success gets a GuestChooseSongList.
	 */
	public void load(int anchorId, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		send(KtvConfigKeys.liveroomUrlPlayerGetDemandList, GuestChooseSongList.class, callback);
	}

	/** Callback of {@link #load}. */
	public interface GuestSongCallback extends LiveProtocol.Callback {
	}
}
