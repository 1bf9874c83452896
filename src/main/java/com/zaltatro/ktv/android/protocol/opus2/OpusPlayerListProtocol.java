/*
 * Sends a player id, an opus id and a list of player ids to the endpoint under
 * KtvConfigKeys.inviteUrlInviteOpusChorus, with the URL resolved through
 * ConfigUrls.getActivityUrl. The request goes through BaseProtocol, and an Object-typed handler
 * forwards the response or the failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

public class OpusPlayerListProtocol extends BaseProtocol {
	
	public OpusPlayerListProtocol(Context cxt){
		super(cxt);
	}

	public interface OpusPlayerListCallback extends ProtocolCallback<Object> {};
	
	public void queryPlayers(long playerId, long opusId,
			List<Long> playerIdList, final OpusPlayerListCallback callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		// The whole List<Long> is passed to addParam as one value under the key playerIdList.
		addParam("playerIdList", playerIdList);
		ConfigKey configKey = KtvConfigKeys.inviteUrlInviteOpusChorus;
		String url = ConfigUrls.getActivityUrl(configKey);
		super.request(configKey, url, new ResponseHandler<Object>(Object.class) {

			@Override
			public void onSuccess(Object response, boolean isFromCache) {
				// callback may be null. The response then goes nowhere, and the same holds for
				// failures in onFail.
				if(callback != null){
					callback.success(response);
				}
			}
			
            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if(callback != null){
                    callback.fail(statusCode, msg, error);
                }
            }
		}, callback);
	}
}
