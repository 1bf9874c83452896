/*
 * Requests a player's attached extra info and passes it on as UserAttachInfo.
 * requestUserAttachInfo first stores the player id in a field. It then sends the id to
 * MY_USER_ATTACH_INFO or USER_ATTACH_INFO, depending on whether it equals
 * AccountManager.getUserId(). The isOwner and isSelf overrides repeat that same comparison against
 * the stored field.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 附加信息。
 */
public class UserAttachInfoProtocol extends BaseProtocol {

    /**
     * Set at the start of each request, so isOwner and isSelf answer for the most recent call.
     */
    private int playerId;

    public UserAttachInfoProtocol(Context context) {
        super(context);
    }

    public interface UserAttachInfoCallback extends ProtocolListener<UserAttachInfo> {
    }

    public void requestUserAttachInfo(int playerId, final UserAttachInfoCallback callback) {
        this.playerId = playerId;

        addParam("playerId", playerId);

        ConfigKey configKey = null;
        // Here the id is compared with the user id, not with the player id that PlayerInfoProtocol
        // and PlayerAlbumProtocol compare against.
        if (AccountManager.getUserId() == playerId) {
            configKey = UrlConfigKeys.MY_USER_ATTACH_INFO;
        } else {
            configKey = UrlConfigKeys.USER_ATTACH_INFO;
        }
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<UserAttachInfo>(UserAttachInfo.class) {

            @Override
            public void onSuccess(UserAttachInfo result, boolean fromCache) {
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

    @Override
    protected boolean isOwner() {
        // Reads the stored field, so a call made before any request compares against the int
        // default of 0.
        return AccountManager.getUserId() == playerId;
    }
    @Override
    protected boolean isSelf() {
        return AccountManager.getUserId() == playerId;
    }
}
