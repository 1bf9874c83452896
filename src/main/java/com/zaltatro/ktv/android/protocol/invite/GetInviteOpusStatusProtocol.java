/*
 * Loads the status of the opus sung for an invitation. request sends playerId and inviteId to the
 * localInviteGetInviteOpusStatus address resolved through ConfigKeyHelper. BaseProtocol decodes
 * the answer as an SInviteOpusStatus through a JSON callback, which hands it to onSuccess or hands
 * the error code, message and ProtocolError to onFail.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 邀唱作品状态
 */
public class GetInviteOpusStatusProtocol extends BaseProtocol {

    public GetInviteOpusStatusProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SInviteOpusStatus> {
    }

    /**
     * The status of the opus sung for an invitation.
     */
    public void request(int playerId, long inviteId, final Callback callback) {
        // The argument order is playerId (int) then inviteId (long), the reverse of
        // CheckInviteOpusExpireProtocol.request. Passing a long inviteId first will not compile.
        addParam("playerId", playerId);
        addParam("inviteId", inviteId);
        ConfigKey configKey = UrlConfigKeys.localInviteGetInviteOpusStatus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SInviteOpusStatus>(SInviteOpusStatus.class) {

                    @Override
                    public void onSuccess(SInviteOpusStatus result, boolean fromCache) {
                        // fromCache is ignored, and a null Callback means the status is fetched
                        // but not delivered.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
