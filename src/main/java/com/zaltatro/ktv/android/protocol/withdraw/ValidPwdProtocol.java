/*
 * Checks a player's password by hashing it with HashUtils.hash and posting it with the playerId to
 * the URL that getWithdrawUrl gives for the rechargeChangePwd key. The ValidPwdResult, or the
 * error code, message and ProtocolError, goes to an optional ValidPwdCallback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.dto.sing.withdraw.ValidPwdResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ValidPwdProtocol extends BaseProtocol
{
    public void validatePwd(int playerId, String psd, final ValidPwdCallback callback)
    {
        addParam("playerId", Integer.valueOf(playerId));
        // Only the hash is added, under the key original. The psd argument itself is never added
        // as a parameter.
        addParam("original", HashUtils.hash(psd));

        ConfigKey configKey = UrlConfigKeys.rechargeChangePwd;
        // The URL comes from getWithdrawUrl rather than the getNearbyUrl used by the nearby
        // protocols.
        super.request(configKey, ConfigKeyHelper.getWithdrawUrl(configKey), new JsonEntityCallback<ValidPwdResult>(ValidPwdResult.class)
        {
            @Override
            public void onResponse(ValidPwdResult result, boolean isFromCache)
            {
                // A null callback is accepted, and the result is then dropped.
                if (callback != null)
                    callback.onSuccess(result);
            }

            public void onError(int errorCode, String msg, ProtocolError error)
            {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }

    public ValidPwdProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it binds the listener to ValidPwdResult.
     */
    public static abstract interface ValidPwdCallback extends ProtocolListener<ValidPwdResult>
    {
    }
}
