/*
 * Fetches invite credit information for one player and hands it to the caller. The player id is
 * added as a request parameter before request runs. The request goes to the address configured
 * under inviteUrlCredit, and the response is parsed into InviteCreditInfo. Success and failure are
 * both relayed to the optional callback through the anonymous ResponseHandler.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class InviteCreditProtocol extends BaseProtocol {
    public InviteCreditProtocol(Context context) {
        super(context);
    }


    public void requestInviteCredit(long playerId, final InviteCreditCallback callback) {
        addParam("playerId",playerId);
        // The same config key is used as the request identifier and to look up its URL. The
        // callback is also given to request as its last argument.
        request(KtvConfigKeys.inviteUrlCredit,ConfigUrls.getUrl(KtvConfigKeys.inviteUrlCredit), new ResponseHandler<InviteCreditInfo>(InviteCreditInfo.class) {

            // isCache is ignored, so cached and fresh results reach the caller the same way.
            @Override
            public void onResponse(InviteCreditInfo obj, boolean isCache) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            // Status code, message and ProtocolError are passed on unchanged.
            public void onError(int statusCode, String errorMsg, ProtocolError errorCode) {
                if (callback != null) {
                    callback.onFail(statusCode, errorMsg, errorCode);
                }
            }
        },callback);
    }

    public interface InviteCreditCallback extends ProtocolCallback<InviteCreditInfo> {
    }
}
