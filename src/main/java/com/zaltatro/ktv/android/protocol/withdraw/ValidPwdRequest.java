/*
 * Verifies a withdrawal password. request adds the HashUtils hash of the password as "original"
 * along with the player id. It resolves the URL of UrlConfigKeys.rechargeChangePwd through
 * ConfigKeyHelper, and BaseProtocol sends it with a callback that parses the reply into
 * ValidPwdResult.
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

/**
 * 提现密码验证
 */
public class ValidPwdRequest extends BaseProtocol {

    public ValidPwdRequest(Context context) {
        super(context);
    }

    public interface ValidPwdCallback extends ProtocolListener<ValidPwdResult> {
    }

    /**
     * Sends playerId and the hash of the password as "original".
     */
    public void request(int playerId, String password, final ValidPwdCallback callback) {
        // The password is sent only as its hash.
        addParam("original", HashUtils.hash(password));
        // The player id arrives here as an int, while the other withdraw requests take a long.
        addParam("playerId", playerId);
        ConfigKey configKey = UrlConfigKeys.rechargeChangePwd;
        // Results reach onSuccess already typed as ValidPwdResult. Failures pass the code, message
        // and ProtocolError on unchanged, and fromCache is not forwarded.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ValidPwdResult>(ValidPwdResult.class) {

                    @Override
                    public void onSuccess(ValidPwdResult result, boolean fromCache) {
                        // With a null callback the request is still sent and its outcome is
                        // dropped.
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
