/*
 * Fetches a player's detailed profile and uses a separate endpoint when the id is the signed-in
 * player's own. requestPlayerInfo sets playerId and picks MY_PLAYER_INFO or PLAYER_INFO by
 * comparing the id with AccountManager.getPlayerId(). It passes the parsed SPlayerInfoDetail, or
 * the failure, to PlayerInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 *  获取个人信息
 */
public class PlayerInfoProtocol extends BaseProtocol {

    public PlayerInfoProtocol(Context context) {
        super(context);
    }

    public interface PlayerInfoCallback extends ProtocolListener<SPlayerInfoDetail> {
    }

    public void requestPlayerInfo(int playerId, final PlayerInfoCallback callback) {
        addParam("playerId", playerId);

        ConfigKey configKey = null;
        // Example: viewing id 5 while signed in as 5 goes to MY_PLAYER_INFO, and any other id goes
        // to PLAYER_INFO. The parameter sent is the same either way.
        if (playerId == AccountManager.getPlayerId()) {
            // 查看自己的
            configKey = UrlConfigKeys.MY_PLAYER_INFO;
        } else {
            configKey = UrlConfigKeys.PLAYER_INFO;
        }
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SPlayerInfoDetail>(SPlayerInfoDetail.class) {

            @Override
            public void onSuccess(SPlayerInfoDetail result, boolean fromCache) {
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
