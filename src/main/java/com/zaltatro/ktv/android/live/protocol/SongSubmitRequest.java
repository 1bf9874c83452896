package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Submits the songs the anchor added to his list.
 */
public class SongSubmitRequest extends LiveProtocol {

	public SongSubmitRequest(Context context) {
		super(context);
	}

	/**
	 * Submits the anchor's new songs; success gets a ResultEntity (succ 0 saved).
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
		send(KtvConfigKeys.liveroomUrlSetSongDemandList, ResultEntity.class, callback);
	}
}
