/*
 * Checks whether an invited work has expired. The invite id and player id are added as parameters.
 * A request then goes to the address configured under inviteUrlExpiryStatus. The reply is parsed
 * into SCheckOpusExpire and passed to the optional callback. Errors arrive through onError and are
 * relayed with all three failure values.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 邀请作品是否过期 协议
 */
public class OpusExpireCheckProtocol extends BaseProtocol {
    public OpusExpireCheckProtocol(Context context) {
        super(context);
    }

    /**
     * 邀请作品是否过期
     */
    public void requestOpusExpireCheck(long inviteId, long playerId, final OpusExpireCheckCallback callback) {
        // Both ids identify the check, so each must be set before request is called.
        addParam("inviteId", inviteId);
        addParam("playerId", playerId);
        // The callback is passed to request as well as being wrapped by the handler below.
        request(KtvConfigKeys.inviteUrlExpiryStatus, ConfigUrls.getUrl(KtvConfigKeys.inviteUrlExpiryStatus),
                new ResponseHandler<SCheckOpusExpire>(SCheckOpusExpire.class) {

                    // isCache is not examined; cached and live answers are treated alike.
                    @Override
                    public void onResponse(SCheckOpusExpire acceptInvite, boolean isCache) {
                        if (callback != null) {
                            callback.onSuccess(acceptInvite);
                        }
                    }

                    // Error details are forwarded untouched. A null callback silently swallows the
                    // failure.
                    public void onError(int statusCode, String errorMsg, ProtocolError errorCode) {
                        if (callback != null) {
                            callback.onFail(statusCode, errorMsg, errorCode);
                        }
                    }
                }, callback);
    }

    /**
     * Binds ProtocolCallback to SCheckOpusExpire so callers get the parsed expiry result.
     */
    public interface OpusExpireCheckCallback extends ProtocolCallback<SCheckOpusExpire> {
    }
}
