/*
 * Replaces an anchor's demand song list for a room by sending the song ids taken from
 * AnchorAdeptSong objects. An empty list is answered locally with a new ResultEntity and no
 * request, so callers get onSuccess either way but only non-empty lists reach the server.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SetSongListProtocol extends BaseProtocol {

	public SetSongListProtocol(Context context) {
		super(context);
	}
	
	public void request(int anchorId,int roomId,List<AnchorAdeptSong> songIds,final AnchorExitProtocol.Callback callback) {
		// When CollectionUtils.isEmpty reports the list empty, success is reported at once and no
		// params are added, so nothing is sent.
		if(CollectionUtils.isEmpty(songIds)){
			if(callback!=null){
				callback.onSuccess(new ResultEntity());
			}
			return ;
		}
		addParam("anchorId", anchorId);
		addParam("roomId", roomId);
		// Only getSongId is kept from each song, in list order, and duplicates are sent as they
		// are; two songs with ids 5 and 9 send [5, 9].
		List<Integer> songIdList = new ArrayList<Integer>();
		for(AnchorAdeptSong song : songIds){
			songIdList.add(song.getSongId());
		}
		// The whole list is the param value; its encoding is left to the base protocol.
		addParam("songIds", songIdList);
		super.sendRequest(UrlConfigKeys.liveroomSetSongDemandList,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomSetSongDemandList),new JsonEntityCallback<ResultEntity>(ResultEntity.class){

			@Override
			public void onSuccess(ResultEntity result,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(result);
				}
			}

			@Override
			public void onError(int error, String msg, ProtocolError protocolError) {
				if(callback!=null){
					callback.onError(error, msg, protocolError);
				}
			}
		});
	}
	

}
