/*
 * Sends an accept-invite request for one player and one invite, and hands the outcome to an
 * optional listener. acceptInvite adds the two ids as parameters. It then calls the inherited
 * request with the inviteAccept key and the URL that ConfigKeyHelper resolves for that key. The
 * anonymous callback, typed to AcceptInvite, relays success or failure.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AcceptInviteProtocol extends BaseProtocol {
	public interface AcceptInviteCallback extends
			ProtocolListener<AcceptInvite> {
	}

	public AcceptInviteProtocol(Context context) {
		super(context);
	}

	/**
	 * A null callback still sends the request, and its outcome is then dropped.
	 */
	public void acceptInvite(int playerId, long inviteId,
			final AcceptInviteCallback callback) {
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		ConfigKey key = UrlConfigKeys.inviteAccept;
		super.request(key, ConfigKeyHelper.getUrl(key),
				new JsonEntityCallback<AcceptInvite>(AcceptInvite.class) {

					// The fromCache flag is not forwarded, so the listener cannot tell a cached
					// result from a fresh one.
					@Override
					public void onSuccess(AcceptInvite result, boolean fromCache) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					public void onFail(int errorCode, String msg, ProtocolError error) {
						if (callback != null) {
							callback.onFail(errorCode, msg, error);
						}
					}

				});
	}
}
