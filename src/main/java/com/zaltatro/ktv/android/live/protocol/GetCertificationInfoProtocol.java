/*
 * Requests a player's CertificationInfo from the liveroomCheckPlayerCertificationInfo endpoint,
 * sending only the player id, and forwards the parsed entity or the failure to the caller's
 * listener. The flow is the shared one: addParam, resolve the URL from the config key, then the
 * base request with a parsing callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.CertificationInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetCertificationInfoProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<CertificationInfo> {
    }

    public GetCertificationInfoProtocol(Context context) {
        super(context);
    }

    /**
     * No check is made on playerId. A null callback still lets the request go out.
     */
    public void request(int playerId, final Callback callback) {
        addParam("playerId", playerId);

        ConfigKey configKey = UrlConfigKeys.liveroomCheckPlayerCertificationInfo;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<CertificationInfo>(CertificationInfo.class) {
            @Override
            public void onSuccess(CertificationInfo certificationInfo, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(certificationInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }
}
