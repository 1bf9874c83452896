package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends back the songs removed from the anchor's list before his new list is submitted.
 */
public class SongAddRequest extends LiveProtocol {

	public SongAddRequest(Context context) {
		super(context);
	}

	/**
	 * Removes the given songs from the anchor's list on the server; success gets a ResultEntity.
	 */
	public void request(int anchorId, int roomId, List<AnchorAdeptSong> songs, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("anchorId", anchorId);
		addParam("roomId", roomId);
		List<Integer> songIds = new ArrayList<Integer>();
		if (songs != null) {
			for (AnchorAdeptSong song : songs) {
				songIds.add(song.getSongId());
			}
		}
		addParam("songIds", songIds);
		send(KtvConfigKeys.liveroomUrlDelDemandSong, ResultEntity.class, callback);
	}
}
