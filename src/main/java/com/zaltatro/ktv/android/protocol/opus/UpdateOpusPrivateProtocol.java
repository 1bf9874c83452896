/*
 * Marks one of a player's opuses private or public. request puts the player, opus and flag into
 * the inherited parameter set, then calls the inherited request with the opusUrlSetOpusPrivacy
 * key. Its callback parses a Boolean answer and passes it, or the failure, to the caller's
 * listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 设置作品私密
 */
public class UpdateOpusPrivateProtocol extends BaseProtocol {

    public UpdateOpusPrivateProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Boolean> {
    }

    /**
     * Sets an opus private (flag 1) or public (0).
     */
    public void request(long playerId, long opusId, int flag, final Callback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        // The flag is sent as isPrivate without any check, so a value other than 0 or 1 reaches
        // the server unchanged.
        addParam("isPrivate", flag);
        ConfigKey configKey = KtvConfigKeys.opusUrlSetOpusPrivacy;
        // A null callback is allowed; fromCache is dropped, so listeners can't tell a cached
        // answer from a fresh one.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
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
