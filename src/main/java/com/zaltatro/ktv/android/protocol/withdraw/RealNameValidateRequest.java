/*
 * Checks a player's name and ID number on the server. request adds playerId, certNo and name as
 * parameters and resolves the URL of the real-name config key through ConfigKeyHelper.
 * BaseProtocol sends it with a callback that parses the reply into ValidRealNameResult.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 实名验证
 */
public class RealNameValidateRequest extends BaseProtocol {

    public RealNameValidateRequest(Context context) {
        super(context);
    }

    /**
     * Because this listener is typed to ValidRealNameResult, the result reaches onSuccess without
     * a cast, unlike the Object-typed callbacks in this package.
     */
    public interface RealNameValidateCallback extends ProtocolListener<ValidRealNameResult> {
    }

    /**
     * Sends the player id, the ID number (certNo) and the name.
     */
    public void request(long playerId, String certNo, String name, final RealNameValidateCallback callback) {
        addParam("playerId", playerId);
        addParam("certNo", certNo);
        addParam("name", name);
        ConfigKey configKey = KtvConfigKeys.withdrawUrlValidRealName;
        // The parsed result goes to onSuccess, and failures go to onFail with the code, message
        // and ProtocolError intact. fromCache is dropped.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ValidRealNameResult>(ValidRealNameResult.class) {

                    @Override
                    public void onSuccess(ValidRealNameResult result, boolean fromCache) {
                        // A null callback is accepted, and the request is then sent with its
                        // outcome ignored.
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
