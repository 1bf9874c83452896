/*
 * Loads the invite-friend data for a player, parsed into InviteFriendInfo. requestInviteFriend
 * resolves the URL for the inviteNewOpusInfo key and adds the player id. It then calls
 * BaseProtocol.request with a JsonEntityCallback that forwards the parsed result, or the error
 * code, message and ProtocolError, to the listener if one was given.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 邀请好友
 */
public class InviteFriendRequest extends BaseProtocol {

    public InviteFriendRequest(Context context) {
        super(context);
    }

    /**
     * 请求邀请好友数据
     *
     * @param playerId
     * @param listener
     */
    public void requestInviteFriend(int playerId,
                                    InviteFriendListener listener) {
        ConfigKey inviteKey = UrlConfigKeys.inviteNewOpusInfo;
        // env is the URL resolved for inviteKey, not an environment name.
        String env = ConfigKeyHelper.getUrl(inviteKey);
        addParam("playerId", playerId);
        super.request(inviteKey, env, new JsonEntityCallback<InviteFriendInfo>(InviteFriendInfo.class) {

            @Override
            public void onSuccess(InviteFriendInfo t, boolean responseApmFromServer) {
                // Listener calls are null-guarded, so passing null still sends the request but
                // discards its outcome.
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

    public interface InviteFriendListener extends ProtocolListener<InviteFriendInfo> {

    }
}
