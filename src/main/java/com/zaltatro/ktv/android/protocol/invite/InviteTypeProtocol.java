/*
 * Asks which invite type applies between a player and a target player. Both ids are added as
 * parameters, then requestWithoutCallback is sent to the address configured under inviteUrlType.
 * The reply is parsed into SAcceptInviteType. Unlike its sibling protocols, the callback is not
 * handed to the base class, so it reaches the caller only through this handler's onResponse and
 * onError.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class InviteTypeProtocol extends BaseProtocol {
    public InviteTypeProtocol(Context context) {
        super(context);
    }


    public void requestInviteType(long playerId, long targetId, final InviteTypeCallback callback) {
        // Both parameters are set before the request is sent, so they belong to this call.
        addParam("playerId",playerId);
        addParam("targetId",targetId);
        requestWithoutCallback(KtvConfigKeys.inviteUrlType,ConfigUrls.getUrl(KtvConfigKeys.inviteUrlType), new ResponseHandler<SAcceptInviteType>(SAcceptInviteType.class) {

            // The isCache flag is not checked, so a cached reply is delivered as if it were fresh.
            @Override
            public void onResponse(SAcceptInviteType obj, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            // A failure is forwarded with its status, message and error kind intact. If the
            // callback is null, nothing is reported.
            public void onError(int statusCode, String errorMsg, ProtocolError errorCode) {
                if (callback != null) {
                    callback.onFail(statusCode, errorMsg, errorCode);
                }
            }
        });
    }

    /**
     * Fixes ProtocolCallback's type so onSuccess receives SCheckOpus-free SAcceptInviteType
     * objects.
     */
    public interface InviteTypeCallback extends ProtocolCallback<SAcceptInviteType> {
    }
}
