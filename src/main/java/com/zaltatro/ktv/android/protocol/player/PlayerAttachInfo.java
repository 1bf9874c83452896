/*
 * Fetches a player's attached info, picking one of two endpoints by comparing playerId with the
 * logged-in user id. The id is also kept in a field so the BaseProtocol hooks isSelf and
 * isSelfFallback give the same answer after sending. The parsed UserAttachInfo goes to the
 * callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerAttachInfo extends BaseProtocol {

    /**
     * Last id requested on this instance, and read by isSelf and isSelfFallback.
     */
    private long playerId;

    public PlayerAttachInfo(Context context) {
        super(context);
    }

    public void fetchAttachInfo(long playerId, PlayerAttachInfoCallback callback) {
        this.playerId = playerId;
        addParam("playerId", Long.valueOf(playerId));
        // The CdnV2 key is the default. The other key is chosen only when playerId equals
        // UserManager.getUserId(), which is the user id rather than the player id that sibling
        // requests compare against.
        ConfigKey configKey = KtvConfigKeys.userUrlPlayerGetAttachInfoCdnV2;
        if (UserManager.getUserId() == playerId) {
            configKey = KtvConfigKeys.userUrlPlayerGetAttachInfoV2;
        }
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<UserAttachInfo>(
                UserAttachInfo.class) {
            @Override
            public void onSuccess(UserAttachInfo data, boolean fromCache) {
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

    /**
     * Same rule as isSelf: true when the requested id equals the logged-in user id.
     */
    protected boolean isSelfFallback() {
        return UserManager.getUserId() == playerId;
    }

    @Override
    protected boolean isSelf() {
        return UserManager.getUserId() == playerId;
    }

    public interface PlayerAttachInfoCallback extends ProtocolCallback<UserAttachInfo> {

    }
}
