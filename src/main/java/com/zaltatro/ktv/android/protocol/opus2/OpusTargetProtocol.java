/*
 * Sends a player id, a target id and an opus id to the endpoint under
 * KtvConfigKeys.opus8UrlShareOpusMessage, with the URL from ConfigUrls.getActivityUrl.
 * queryTargetOpus adds the parameters and requests through BaseProtocol. An Object-typed handler
 * passes either outcome to the callback.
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

public class OpusTargetProtocol extends BaseProtocol {
	
	public OpusTargetProtocol(Context cxt){
		super(cxt);
	}

	public interface OpusTargetCallback extends ProtocolCallback<Object> {};
	
	public void queryTargetOpus(long playerId, long targetId, long opusId,
			final OpusTargetCallback callback) {
		// The keys are written here as playerid and tragetid, both in lower case, exactly as they
		// stand. Changing their spelling changes what is sent.
		addParam("playerid", playerId);
		addParam("tragetid", targetId);
		addParam("opusId", opusId);
		ConfigKey configKey = KtvConfigKeys.opus8UrlShareOpusMessage;
		String url = ConfigUrls.getActivityUrl(configKey);
		super.request(configKey, url, new ResponseHandler<Object>(Object.class) {

			@Override
			public void onSuccess(Object response, boolean isFromCache) {
				// A null callback is tolerated, but the response and any failure are then lost.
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
