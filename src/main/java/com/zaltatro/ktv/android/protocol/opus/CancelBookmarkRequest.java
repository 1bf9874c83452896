/*
 * Removes an opus from a player's favorites. request stores playerId and opusId, takes the URL for
 * UrlConfigKeys.opus8DelFavorite from ConfigKeyHelper and starts BaseProtocol.request. The answer
 * is parsed into AddOrDelBookmarkResult, the same type the add requests return, and goes to the
 * CancelBookmarkCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.AddOrDelBookmarkResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 取消收藏作品
 */
public class CancelBookmarkRequest extends BaseProtocol {

    public CancelBookmarkRequest(Context context) {
        super(context);
    }

    public interface CancelBookmarkCallback extends ProtocolListener<AddOrDelBookmarkResult> {
    }

    /**
     * Removes the opus from the player's favorites.
     */
    public void request(long playerId, long opusId, final CancelBookmarkCallback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        // Only this key differs from the add requests; the parameters and result type are the
        // same.
        ConfigKey configKey = UrlConfigKeys.opus8DelFavorite;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AddOrDelBookmarkResult>(AddOrDelBookmarkResult.class) {

                    @Override
                    public void onSuccess(AddOrDelBookmarkResult result, boolean fromCache) {
                        // When no callback is given, the result is dropped, and fromCache is not
                        // forwarded.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // On failure, the code, message and error are handed on unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
