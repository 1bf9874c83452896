/*
 * Fetches the player's current PK matching info and passes the parsed MatchMatchingEntity to a
 * listener. The caller's fromCache flag picks between reading the base class's cache and making a
 * network request; both paths share one callback.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MatchMatchingRequest extends BaseProtocol {
    public MatchMatchingRequest(Context context) {
        super(context);
    }

    public void requestMatchMatching(int playerId, boolean fromCache, final MatchMatchingCallback listener) {
        // The only parameter; it is added before either path so the cache and network paths see
        // the same parameters.
        addParam("playerId", playerId);
        ConfigKey configKey = UrlConfigKeys.competitionGetPkingInfoV02;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Relays success or failure to the listener; with a null listener both are ignored.
        JsonEntityCallback callback = new JsonEntityCallback<MatchMatchingEntity>(MatchMatchingEntity.class) {
            @Override
            public void onSuccess(MatchMatchingEntity type, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }
        };
        if (fromCache) {
            // Registered first because requestFromCache is given only the config key.
            setCallback(callback);
            requestFromCache(configKey);
        } else {
            super.request(configKey, url, callback);
        }
    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    public static interface MatchMatchingCallback extends ProtocolListener<MatchMatchingEntity> {
    }
}
