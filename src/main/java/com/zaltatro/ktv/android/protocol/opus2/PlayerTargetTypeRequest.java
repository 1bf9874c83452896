/*
 * Posts a player id, target id, type code, URL and mask singer image to the endpoint under
 * AuditionConfigKeys.playerTargetType, not under UrlConfigKeys like the other requests beside it.
 * The URL still comes from ConfigKeyHelper.getUrl. An anonymous JsonEntityCallback forwards either
 * the untyped reply or the error code, message and ProtocolError to the caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class PlayerTargetTypeRequest extends BaseProtocol {

    public PlayerTargetTypeRequest(Context context) {
        super(context);
    }

    /**
     * The url and maskSingerImg strings are added as given, and the type int is sent without any
     * range check here.
     */
    public void submitPlayerTargetType(int playerId, int targetId, int type, String url, String maskSingerImg, final Callback callback) {
        addParam("playerId", playerId);
        addParam("targetId", targetId);
        addParam("type", type);
        addParam("url", url);
        addParam("maskSingerImg", maskSingerImg);

        ConfigKey configKey = AuditionConfigKeys.playerTargetType;

        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });

    }

    public interface Callback extends ProtocolListener<Object> {
    }

}
