/*
 * Fetches a player's detailed profile as SPlayerInfoDetail. It uses one endpoint for the logged-in
 * player's own profile and another for anyone else. The key chosen sets both the URL and the
 * config key given to BaseProtocol.request. The result or failure is forwarded to the callback
 * when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerInfoDetail extends BaseProtocol {

    public PlayerInfoDetail(Context context) {
        super(context);
    }

    public void fetchDetail(long playerId, PlayerInfoDetailCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        // For example, if the logged-in player id is 5, fetchDetail(5) uses userUrlGetMyDetailV2
        // and fetchDetail(7) uses userUrlGetPlayerDetailV2.
        ConfigKey configKey = KtvConfigKeys.userUrlGetPlayerDetailV2;
        if (playerId == UserManager.getMyPlayerId()) {
            configKey = KtvConfigKeys.userUrlGetMyDetailV2;
        }
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<SPlayerInfoDetail>(
                SPlayerInfoDetail.class) {
            @Override
            public void onSuccess(SPlayerInfoDetail data, boolean fromCache) {
                // Cached results reach the callback the same way as fresh ones, because fromCache
                // is ignored.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    public interface PlayerInfoDetailCallback extends ProtocolCallback<SPlayerInfoDetail> {
    }
}
