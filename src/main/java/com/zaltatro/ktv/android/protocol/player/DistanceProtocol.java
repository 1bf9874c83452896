/*
 * Asks the server for the distance to another player as a DistanceInfo. request adds the playerId
 * to the inherited parameters and calls the inherited request with the address under
 * userUrlGetPlayerDistance. The callback passes the parsed DistanceInfo or the failure to the
 * caller's listener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.DistanceInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 与用户的距离
 */
public class DistanceProtocol extends BaseProtocol {

    public DistanceProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<DistanceInfo> {
    }

    /**
     * The distance between the signed-in player and another.
     */
    public void request(int playerId, final Callback callback) {
        // Only the other player's id is sent; the signed-in player is not added here.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.userUrlGetPlayerDistance;
        // The parser is given DistanceInfo.class so the answer arrives typed; fromCache is not
        // passed on, and a null callback drops both outcomes.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<DistanceInfo>(DistanceInfo.class) {

                    @Override
                    public void onSuccess(DistanceInfo result, boolean fromCache) {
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
