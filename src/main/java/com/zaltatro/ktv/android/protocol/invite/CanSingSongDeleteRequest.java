/*
 * Removes one song from a player's list of songs they can sing. songAddCheck sends playerId and
 * songId to the userDeleteSong address resolved by ConfigKeyHelper. BaseProtocol's JSON callback
 * decodes the answer as a Boolean and passes it to the Callback's onSuccess; failures go to onFail
 * with the error code, message and ProtocolError.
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
 * 删除拿手歌
 */
public class CanSingSongDeleteRequest extends BaseProtocol {

    public CanSingSongDeleteRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Boolean> {
    }

    /**
     * Removes a song from the songs the player can sing.
     */
    public void songAddCheck(int playerId, int songId, final Callback callback) {
        addParam("playerId", playerId);
        addParam("songId", songId);
        ConfigKey configKey = UrlConfigKeys.userDeleteSong;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // fromCache is ignored here. A null Callback means the deletion is still
                        // sent, but its answer is dropped.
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
