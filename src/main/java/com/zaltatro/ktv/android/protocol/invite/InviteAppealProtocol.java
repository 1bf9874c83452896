/*
 * Submits an appeal, with a reason, for an invite and its opus through the inviteAppeal key, and
 * relays the InviteAppealResult to an optional listener. appealInvite adds four parameters and
 * resolves the key's URL through ConfigKeyHelper. It passes the key and URL to the inherited
 * request with a callback typed to InviteAppealResult.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.InviteAppealResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class InviteAppealProtocol extends BaseProtocol {
    public InviteAppealProtocol(Context context) {
        super(context);
    }

    /**
     * reason is passed through unchanged, and what null or empty text does is left to addParam and
     * the server. A null listener still sends the appeal.
     */
    public void appealInvite(int playerId, long inviteId, long inviteOpusId, String reason,
            final InviteAppealCallback listener) {
        addParam("playerId", playerId);
        addParam("inviteId", inviteId);
        addParam("inviteOpusId", inviteOpusId);
        addParam("reason", reason);
        ConfigKey configKey = UrlConfigKeys.inviteAppeal;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<InviteAppealResult>(InviteAppealResult.class) {

                    // Only the result is relayed; fromCache is dropped.
                    @Override
                    public void onSuccess(InviteAppealResult result, boolean fromCache) {
                        if (null != listener) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int errorcode, String msg, ProtocolError error) {
                        if (null != listener) {
                            listener.onFail(errorcode, msg, error);
                        }
                    }
                });

    }

    /**
     * The listener receives the InviteAppealResult on success, and the error code, message and
     * ProtocolError on failure.
     */
    public interface InviteAppealCallback extends ProtocolListener<InviteAppealResult> {
    }
}
