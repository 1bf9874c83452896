/*
 * Removes a chorus opus from a player's chorus list. delete stores playerId and opusId, takes the
 * URL for KtvConfigKeys.opus8UrlDelMyChorus from ConfigKeyHelper and calls BaseProtocol.request.
 * The answer is parsed into a ResponseResult for the Callback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ResponseResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 删除我的合唱
 */
public class ChorusDeleteRequest extends BaseProtocol {

    public ChorusDeleteRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<ResponseResult> {
    }

    /**
     * Removes a chorus opus from the player's chorus list.
     */
    public void delete(long playerId, long opusId, final Callback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        // The key comes from KtvConfigKeys, not UrlConfigKeys, yet the URL is built the same way
        // through ConfigKeyHelper.
        ConfigKey configKey = KtvConfigKeys.opus8UrlDelMyChorus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ResponseResult>(ResponseResult.class) {

                    @Override
                    public void onSuccess(ResponseResult result, boolean fromCache) {
                        // A null callback drops the result, and fromCache is not passed on.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // On failure, the code, message and error object reach the caller
                        // unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
