/*
 * Changes the privacy of an opus. request adds playerId, opusId and the flag as parameters, the
 * flag under the name isPrivate, and sends them to the URL derived from opusUrlSetOpusPrivacy. It
 * then passes the Boolean answer to success, or the error to fail.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 设置作品私密
 */
public class SetOpusPrivacyProtocol extends BaseProtocol {

    public SetOpusPrivacyProtocol(Context context) {
        super(context);
    }

    public interface PrivacyCallback extends ProtocolListener<Object> {
    }

    /**
     * Sets an opus private (flag 1) or public (0); the Boolean result goes to success.
     */
    public void request(long playerId, long opusId, int flag, final PrivacyCallback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        // flag is sent as the int it is given, with no check that it is 0 or 1.
        addParam("isPrivate", flag);
        ConfigKey configKey = KtvConfigKeys.opusUrlSetOpusPrivacy;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // PrivacyCallback is typed on Object, so the Boolean arrives untyped and
                        // the listener must cast it. A null listener drops the answer.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
