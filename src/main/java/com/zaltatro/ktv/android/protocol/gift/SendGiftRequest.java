/*
 * Sends a gift and reports the level information that comes back. send adds fifteen request
 * parameters: fourteen come from its arguments and the sender comes from AccountManager. It
 * resolves the giftUrlSendGiftV2 address through ConfigKeyHelper and issues the call through
 * BaseProtocol. The JSON callback decodes a UserLevelInfoWrapper and passes either outcome to the
 * caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserLevelInfoWrapper;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 送礼
 */
public class SendGiftRequest extends BaseProtocol {

    public SendGiftRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends a gift to an opus, song or room; the UserLevelInfoWrapper goes to success.
     */
    public void send(long opusId, int songId, int roomId, int giftId, int giftNum, float latitude, float longitude, int count, String address, int viewId, long receiverId, String receiverName, int roomKind, int sendMode, final Callback callback) {
        // The sender is not an argument; it is whatever player id AccountManager returns at the
        // moment of the call.
        addParam("senderId", AccountManager.getPlayerId());
        addParam("opusId", opusId);
        addParam("songId", songId);
        addParam("roomId", roomId);
        addParam("giftId", giftId);
        addParam("giftNum", giftNum);
        addParam("latitude", latitude);
        addParam("longitude", longitude);
        addParam("count", count);
        // Several arguments go out under other names: address as cityName, receiverId as crtId and
        // receiverName as crtName.
        addParam("cityName", address);
        addParam("viewId", viewId);
        addParam("crtId", receiverId);
        addParam("crtName", receiverName);
        addParam("roomKind", roomKind);
        addParam("sendMode", sendMode);
        ConfigKey configKey = KtvConfigKeys.giftUrlSendGiftV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<UserLevelInfoWrapper>(UserLevelInfoWrapper.class) {

                    @Override
                    public void onSuccess(UserLevelInfoWrapper result, boolean fromCache) {
                        if (callback != null) {
                            // Callback is typed to Object, so the receiver must cast the
                            // UserLevelInfoWrapper back. With a null callback the gift is still
                            // sent and the answer is dropped.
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
