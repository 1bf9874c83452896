/*
 * Queries the songs that one player has already demanded in an anchor's room and returns them as a
 * GuestChooseSongList. It differs from the general demand list request in its endpoint key and in
 * sending playerId as well as anchorId, while the reply type stays the same.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GuestHadSelectedSongProtocol extends BaseProtocol {

	public GuestHadSelectedSongProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Both ids go out as params on the following sendRequest; with a null callback, success and
	 * error are both dropped.
	 */
	public void request(int anchorId ,int playerId,final Callback callback) {
		addParam("anchorId", anchorId);
		addParam("playerId", playerId);
		super.sendRequest(UrlConfigKeys.liveroomGetSelfDemandList,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomGetSelfDemandList),new JsonEntityCallback<GuestChooseSongList>(GuestChooseSongList.class){

			@Override
			public void onSuccess(GuestChooseSongList entity,boolean fromCache) {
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
	
	/**
	 * Listener typed to GuestChooseSongList replies, adding no members beyond ProtocolListener.
	 */
	public interface Callback extends ProtocolListener<GuestChooseSongList>{
		
	}

}
