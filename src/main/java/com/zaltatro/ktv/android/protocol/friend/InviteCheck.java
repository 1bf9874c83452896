/*
 * Asks the server, at the URL configured under the invite key, which users the given player can
 * invite, and relays the parsed CanInviteUsers or the failure to the optional callback.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取可邀请的用户
 */
public class InviteCheck extends BaseProtocol {
	
	public interface InviteCheckCallback extends ProtocolCallback<CanInviteUsers> {}
	
	public InviteCheck(Context context) {
		super(context);
	}
	
	public void checkCanInvite(long playerId, final InviteCheckCallback callback) {
		// The player id is the only parameter placed on the request.
		put("playerId", playerId);
		ConfigKey key = KtvConfigKeys.inviteUrlToWhom;
		super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<CanInviteUsers>(CanInviteUsers.class) {
			
			@Override
			public void onSuccess(CanInviteUsers rt, boolean isFromCache) {
				if (callback != null) {
					// The result is passed on as received, with no null check.
					callback.onSuccess(rt);
				}
			}
			
			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if (callback != null) {
					callback.onFail(statusCode, reason, error);
				}
			}
		}, callback);
	}

}
