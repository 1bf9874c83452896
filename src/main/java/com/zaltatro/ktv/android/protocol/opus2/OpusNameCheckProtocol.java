/*
 * Asks the server whether an opus name is acceptable for a player. checkOpusName adds playerId and
 * opusName, resolves the URL for KtvConfigKeys.opusUrlOpusNameCheck through
 * ConfigUrls.getCommonUrl, and sends the request through BaseProtocol. A handler typed to
 * OpusNameCheckResult relays either the result or the failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusNameCheckResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusNameCheckProtocol extends BaseProtocol {
	
	public OpusNameCheckProtocol(Context cxt){
		super(cxt);
	}

	public interface OpusNameCheckCallback extends ProtocolCallback<OpusNameCheckResult> {};
	
	public void checkOpusName(long playerId, String opusName,
			final OpusNameCheckCallback callback) {
		// Both parameters are added before super.request, so they are present when the request is
		// built.
		addParam("playerId", playerId);
		addParam("opusName", opusName);
		ConfigKey configKey = KtvConfigKeys.opusUrlOpusNameCheck;
		String url = ConfigUrls.getCommonUrl(configKey);
		// OpusNameCheckResult.class tells the handler which type the response is turned into
		// before onSuccess.
		super.request(configKey, url, new ResponseHandler<OpusNameCheckResult>(OpusNameCheckResult.class) {

			@Override
			public void onSuccess(OpusNameCheckResult response, boolean isFromCache) {
				// A null callback is allowed, and then the result and any failure are discarded.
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
