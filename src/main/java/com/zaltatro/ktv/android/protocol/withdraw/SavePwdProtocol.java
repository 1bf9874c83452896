/*
 * Sets a player's password of a given type and delivers the SavePwdResult, or the failure, to an
 * optional callback. savePassword encodes the password, adds three parameters and sends one
 * request.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * @Des 设置密码协议
 */
public class SavePwdProtocol extends BaseProtocol {
    public SavePwdProtocol(Context context) {
        super(context);
    }

    /**
     * type is an int chosen by the caller; its values are defined outside this class. A null
     * callback means the outcome is ignored.
     */
    public void savePassword(long playerId, String password, int type, final SavePwdCallback callback) {
        addParam("playerId", playerId);
        // The password is passed through UrlEncoder.encodeDefault first, so the parameter holds
        // the encoded form, not the raw text.
        addParam("password", UrlEncoder.encodeDefault(password));
        addParam("type", type);

        // The config key both names the request and resolves its URL. The handler receives the
        // result Class because generics are erased at runtime, and the callback is passed along as
        // well.
        super.request(KtvConfigKeys.withdrawUrlSavePwd, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlSavePwd), new ResponseHandler<SavePwdResult>(SavePwdResult.class) {
            // fromCache is not read; every success is forwarded.
            @Override
            public void onSuccess(SavePwdResult result, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onError(statusCode, errorMessage, protocolError);
                }
            }
        },callback);
    }

    /**
     * Empty interface binding ProtocolCallback to SavePwdResult.
     */
    public interface SavePwdCallback extends ProtocolCallback<SavePwdResult> {

    }
}
