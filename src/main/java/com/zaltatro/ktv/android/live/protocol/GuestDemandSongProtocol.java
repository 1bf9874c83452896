/*
 * Sends a guest's song demand for an anchor's room and relays the reply or the failure to the
 * caller. request adds the anchorId, playerId and songId params and then calls sendRequest, so the
 * params must be in place before the send. The anonymous JsonEntityCallback is the only bridge
 * between the base protocol's reply and the caller's callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class GuestDemandSongProtocol extends BaseProtocol {

	public GuestDemandSongProtocol(Context context) {
		super(context);
	}
	
	/**
	 * The callback type comes from AnchorExitProtocol and must accept a ResultEntity, since
	 * onSuccess hands it one; a null callback still sends the request but drops both success and
	 * error.
	 */
	public void request(int playerId,int songId,int anchorId,final AnchorExitProtocol.Callback callback) {
		addParam("anchorId", anchorId);
		addParam("playerId", playerId);
		addParam("songId", songId);
		// One config key names the request and, through ConfigKeyHelper, also supplies the
		// endpoint URL; ResultEntity.class is the target type the JSON reply is read into.
		super.sendRequest(UrlConfigKeys.liveroomDemandSong,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomDemandSong),new JsonEntityCallback<ResultEntity>(ResultEntity.class){

			// fromCache is ignored, so a cached reply reaches the caller the same way as a fresh
			// one.
			@Override
			public void onSuccess(ResultEntity entity,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(entity);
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
