/*
 * Queries a Boolean status for one anchor on behalf of the signed-in user. fetchAnchorStatus
 * attaches the session user's id and the anchor id as request parameters and resolves the endpoint
 * from the ANCHOR_STATUS config key. It then hands executeRequest a JSON handler that decodes the
 * body as a Boolean and relays success or failure to the caller's callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class AnchorStatusProtocol extends BaseProtocol {

	public AnchorStatusProtocol(Context context) {
		super(context);
	}
	
	public void fetchAnchorStatus(int anchorId, final AnchorStatusCallback callback) {
		// playerId is taken from UserSession rather than from the caller, so the request is made
		// as the logged-in user; both parameters are added before executeRequest runs.
		addParam("playerId", UserSession.getUserId());
		addParam("anchorId", anchorId);
		ConfigKey key = KtvConstant.ANCHOR_STATUS;
		
		// The same key supplies the URL and is also passed to executeRequest, together with the
		// callback as the last argument.
		executeRequest(key, ConfigKeyHelper.getRequestUrl(key), new JsonResponseHandler<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean result, boolean cacheDeprecate) {
				// A null callback is allowed, and the decoded Boolean is then dropped.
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
	
	public interface AnchorStatusCallback extends ProtocolCallback<Boolean> {
		
	}
}
