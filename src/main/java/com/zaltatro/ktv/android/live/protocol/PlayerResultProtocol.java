/*
 * Fetches a ResultEntity for one booking player. fetchPlayerResult sends the caller-supplied id
 * and resolves the URL from PLAYER_RESULT. executeRequest then runs a JSON handler that decodes
 * the body and relays the outcome to an optional callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class PlayerResultProtocol extends BaseProtocol {

	public PlayerResultProtocol(Context context) {
		super(context);
	}

	public void fetchPlayerResult(int bookingPlayerId, final PlayerResultCallback callback) {
		// The parameter name is playerId, but its value is the argument rather than the session
		// user id, as in AnchorStatusProtocol; for example, fetchPlayerResult(42, cb) sends
		// playerId=42.
		addParam("playerId", bookingPlayerId);
		ConfigKey key = KtvConstant.PLAYER_RESULT;
		
		executeRequest(key, ConfigKeyHelper.getRequestUrl(key), new JsonResponseHandler<ResultEntity>(ResultEntity.class) {

			@Override
			public void onSuccess(ResultEntity result, boolean cacheDeprecate) {
				// Null callbacks are tolerated, and on failure the status code, body content and
				// ProtocolError are passed through unchanged.
				if(callback != null) {
					callback.onSuccess(result);
				}
			}

			public void onFailure(int statusCode, String content,
					ProtocolError error) {
				if(callback != null) {
					callback.onFailure(statusCode, content, error);
				}
			}
			
		}, callback);
	}
	
	public interface PlayerResultCallback extends ProtocolCallback<ResultEntity> {
		
	}
}
