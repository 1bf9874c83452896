/*
 * Sends a player id and an opus id to the opus service and returns the server's ResponseResult.
 * requestOpusOperation is the only entry point. It adds the two ids, resolves the URL from its
 * config key and lets the inline handler forward the parsed result or the failure.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ResponseResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 修改作品操作信息
 *
 */
public class OpusOperationRequest extends BaseProtocol {

    public OpusOperationRequest(Context context) {
        super(context);
    }

    /**
     * @param playerId 用户id
     * @param opusId 作品id
     */
    public void requestOpusOperation(long playerId, long opusId, OpusOperationListener listener) {

        // Both ids are sent as given; zero or negative values are not rejected locally.
        addParam("playerId", playerId);
        addParam("opusId", opusId);

        ConfigKey url = KtvConfigKeys.opusUrlChorusCollect;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<ResponseResult>(
                        ResponseResult.class
                ) {
                    @Override
                    public void onSuccess(ResponseResult result, boolean fromCache) {
                        // Nothing is reported when the listener is null, though the request is
                        // still made. The listener is also handed to super.request as a fourth
                        // argument.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }, listener);
    }

    public interface OpusOperationListener extends ProtocolCallback<ResponseResult> {

    }

}
