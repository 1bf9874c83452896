/*
 * Fetches the demand song list an anchor offers to guests, keyed only by anchorId, and passes the
 * GuestChooseSongList reply or the failure to the caller.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class GuestGetSongListProtocol extends BaseProtocol {

	public GuestGetSongListProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Uses AnchorGetDemandSongProtocol's Callback type, which must accept a GuestChooseSongList
	 * because onSuccess passes one to it; a null callback drops the outcome.
	 */
	public void request(int anchorId,final AnchorGetDemandSongProtocol.Callback callback) {
		addParam("anchorId", anchorId);
		// The player-side demand list key selects both the request key and the configured URL.
		super.sendRequest(UrlConfigKeys.liveroomPlayerGetDemandList,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomPlayerGetDemandList),new JsonEntityCallback<GuestChooseSongList>(GuestChooseSongList.class){

			// fromCache is ignored, so a cached list is delivered just like a fresh one.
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

}
