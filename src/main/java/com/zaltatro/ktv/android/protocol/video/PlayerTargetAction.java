/*
 * Sends a message to the chat service, under the share-video key, naming a sending player, a
 * target player and a video id; the reply is parsed as a plain Object and passed to the callback
 * untouched.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerTargetAction extends BaseProtocol {
	
	public interface PlayerTargetCallback extends ProtocolCallback<Object> {}
	
	public PlayerTargetAction(Context context) {
		super(context);
	}
	
	public void sendPlayerTarget(long playerId, long targetPlayerId, int videoId, 
			final PlayerTargetCallback callback) {
		// The keys playerid and tragetid are sent exactly as spelled here; renaming them changes
		// what the server receives.
		put("playerid", playerId);
		put("tragetid", targetPlayerId);
		put("videoId", videoId);
		ConfigKey key = KtvConfigKeys.chatUrlShareVideoMessage;
		// Uses the chat base URL, where the other requests here use getUrl or getHomepageUrl.
		super.request(key, ConfigUrls.getChatUrl(key), new ResponseHandler<Object>(Object.class) {
			
			@Override
			public void onSuccess(Object rt, boolean isFromCache) {
				if (callback != null) {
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
