/*
 * Fetches the gifts a player has sent, paged and tied to an opus, and relays the decoded
 * PlayerSendList or the failure details to the callback. The config key depends on whether the
 * queried player is the current user.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerSendListProtocol extends BaseProtocol {

    public PlayerSendListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取某用户送出的所有礼物
     * 
     * @param opusId
     * @param playerId
     * @param page
     * @param pageSize
     * @param callback
     */
    public void queryPlayerSendList(long opusId, long playerId, int page, int pageSize,
            final PlayerSendListCallback callback) {
        this.addParam("opusId", opusId);
        this.addParam("page", page);
        this.addParam("pageSize", pageSize);
        this.addParam("playerId", playerId);
        // When playerId equals the current user's id, the SELF key is used. For example, a user
        // viewing their own sends hits PLAYER_SEND_LIST_SELF, while anyone else's hits
        // PLAYER_SEND_LIST; all four parameters are sent either way.
        ConfigKey configKeys = UserManager.getUserId() == playerId ? KtvConfigKeys.PLAYER_SEND_LIST_SELF
                : KtvConfigKeys.PLAYER_SEND_LIST;
        // The callback is passed to request as its last argument as well as being wrapped by the
        // handler.
        request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<PlayerSendList>(PlayerSendList.class) {

                    @Override
                    public void onSuccess(PlayerSendList response, boolean isNetData) {
                        // A null callback is tolerated in both handler methods, in which case the
                        // outcome is discarded.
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
                }, callback);
    }

    public static interface PlayerSendListCallback extends ProtocolCallback<PlayerSendList> {

    }
}
