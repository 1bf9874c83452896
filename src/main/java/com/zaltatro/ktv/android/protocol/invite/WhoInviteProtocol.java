/*
 * Saves on the server who may invite a player to sing. setWhoInvite adds playerId and restriction
 * as parameters, then requests the URL that ConfigKeyHelper gives for UrlConfigKeys.inviteSetting.
 * The answer is parsed as a Boolean and handed to the WhoInviteCallback, without the fromCache
 * flag. If the callback is null, the outcome is dropped.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 谁可以邀请我
 */
public class WhoInviteProtocol extends BaseProtocol {

    public WhoInviteProtocol(Context context) {
        super(context);
    }

    public interface WhoInviteCallback extends ProtocolListener<Boolean> {
    }

    /**
     * Sets who may invite the player to sing.
     */
    public void setWhoInvite(int playerId, int restriction, final WhoInviteCallback callback) {
        // playerId is an int here, unlike the long ids that the invite send request takes.
        // restriction is sent as given, with no range check.
        addParam("playerId", playerId);
        addParam("restriction", restriction);
        ConfigKey configKey = UrlConfigKeys.inviteSetting;
        // Boolean.class tells the JSON callback to read the body as a single boolean value.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // Each branch checks the callback, so null is allowed and simply ignores
                        // the answer.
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
