/*
 * Asks whether an invitation has expired. request sends inviteId and playerId to the
 * inviteExpiryStatus address resolved through ConfigKeyHelper. BaseProtocol's JSON callback
 * decodes an SCheckOpusExpire and forwards it to onSuccess, or forwards the error code, message
 * and ProtocolError to onFail.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 邀唱是否过期
 */
public class CheckInviteOpusExpireProtocol extends BaseProtocol {

    public CheckInviteOpusExpireProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SCheckOpusExpire> {
    }

    /**
     * Whether an invitation has expired (status 0: still open).
     */
    public void request(long inviteId, int playerId, final Callback callback) {
        // inviteId is a long and playerId an int; both go out unchanged as parameters.
        addParam("inviteId", inviteId);
        addParam("playerId", playerId);
        ConfigKey configKey = UrlConfigKeys.inviteExpiryStatus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SCheckOpusExpire>(SCheckOpusExpire.class) {

                    @Override
                    public void onSuccess(SCheckOpusExpire result, boolean fromCache) {
                        // A cached answer and a network answer are treated alike, and a null
                        // Callback drops the answer while the check still runs.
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
