/*
 * Fetches a PersonalCardUserLevel for the given uid. The uid is sent under the parameter name
 * playerId. The response is decoded into a PersonalCardUserLevel and forwarded to an optional
 * callback, with failures relayed the same way.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.live.enitity.PersonalCardUserLevel;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class UserLevelProtocol extends BaseProtocol {

	public UserLevelProtocol(Context context) {
		super(context);
	}
	
	public void fetchUserLevel(int uid, final UserLevelCallback callback) {
		addParam("playerId", uid);
		ConfigKey key = KtvConstant.USER_LEVEL;
		// The address comes from ConfigKeyHelper.getRequestPath, not getRequestUrl as in the
		// sibling protocols, so changing this call changes which form of the endpoint
		// executeRequest receives.
		executeRequest(key, ConfigKeyHelper.getRequestPath(key), new JsonResponseHandler<PersonalCardUserLevel>(PersonalCardUserLevel.class) {
			
			@Override
			public void onSuccess(PersonalCardUserLevel result,
					boolean cacheDeprecate) {
				// With a null callback the decoded level is discarded without error.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			public void onFailure(int statusCode, String content,
					ProtocolError error) {
				if (callback != null) {
					callback.onFailure(statusCode, content, error);
				}
			}
		}, callback);
		
	}
	
	public interface UserLevelCallback extends ProtocolCallback<PersonalCardUserLevel> {
		
	}
}
