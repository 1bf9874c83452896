/*
 * Asks the server which users a given player can invite and hands the parsed CanInviteUsers to the
 * caller's listener. requestCanInviteUsers adds the player id as a parameter and resolves the URL
 * for the inviteToWhom key. It then passes BaseProtocol.request a JsonEntityCallback typed to
 * CanInviteUsers, which forwards the success or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 可邀请用户
 */
public class CanInviteUsersRequest extends BaseProtocol {

    public CanInviteUsersRequest(Context context) {
        super(context);
    }

    /**
     * 请求可邀请用户
     *
     * @param playerId
     * @param listener
     */
    public void requestCanInviteUsers(int playerId,
                                      CanInviteListener listener) {
        addParam("playerId", playerId);

        ConfigKey inviteKey = UrlConfigKeys.inviteToWhom;
        // The callback is built with CanInviteUsers.class so that the response body is parsed into
        // that type before onSuccess runs.
        super.request(inviteKey, ConfigKeyHelper.getUrl(inviteKey), new JsonEntityCallback<CanInviteUsers>(CanInviteUsers.class) {

            @Override
            public void onSuccess(CanInviteUsers t, boolean responseApmFromServer) {
                // A null listener is allowed; the request still goes out, but its result is
                // dropped.
                if (listener != null) {
                    listener.onSuccess(t);
                }
            }

            @Override
            public void onFail(
                    int errorCode, String errorMessage, ProtocolError error) {
                if (listener != null) {
                    listener.onFail(errorCode, errorMessage, error);
                }
            }

        });
    }

    public interface CanInviteListener extends ProtocolListener<CanInviteUsers> {

    }
}
