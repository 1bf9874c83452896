/*
 * Queries the videoUrlIsPublic endpoint for a video and returns the response decoded as a raw
 * HashMap to a VideoStatsCallback. loadVideoStats adds videoId as the only parameter and sends
 * through the three-argument sendRequest. The callback therefore reaches the caller only through
 * the handler, which forwards the result or the error when the callback is non-null.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.HashMap;

public class VideoStatsRequest extends BaseProtocol {

    /**
     * The result is an untyped HashMap, so callers must cast whatever values they read.
     */
    public interface VideoStatsCallback extends ProtocolCallback<HashMap> {
    }

    public VideoStatsRequest(Context context) {
        super(context);
    }

    /**
     * videoId is the only parameter, and the endpoint comes from the videoUrlIsPublic key.
     */
    public void loadVideoStats(int videoId, final VideoStatsCallback callback) {
        addParam("videoId", videoId);
        ConfigKey configKey = KtvConfigKeys.videoUrlIsPublic;
        String url = ConfigUrls.getUrl(configKey);
        super.sendRequest(configKey, url, new ResponseHandler<HashMap>(HashMap.class) {

            @Override
            public void onResponse(HashMap arg0, boolean arg1) {
                if (callback != null) {
                    callback.onResult(arg0);
                }
            }

            @Override
            public void onResponseError(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }

        });
    }
}
