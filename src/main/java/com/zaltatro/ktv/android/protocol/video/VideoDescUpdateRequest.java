/*
 * Sends a new description for a video and reports the server's Boolean result to a
 * VideoDescUpdateCallback. uploadVideoDesc adds videoId and videoDesc as parameters and resolves
 * the URL from the videoUrlForward key. It sends through sendRequest with a handler that decodes
 * the response as Boolean and forwards it, or forwards the error, when the callback is non-null.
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

public class VideoDescUpdateRequest extends BaseProtocol {

    public VideoDescUpdateRequest(Context context) {
        super(context);
    }

    /**
     * videoDesc is passed to addParam as given, with no length or null check here.
     */
    public void uploadVideoDesc(int videoId, String videoDesc,
            final VideoDescUpdateCallback callback) {
        addParam("videoId", videoId);
        addParam("videoDesc", videoDesc);

        ConfigKey configKey = KtvConfigKeys.videoUrlForward;
        String url = ConfigUrls.getUrl(configKey);
        // The response body is decoded with Boolean.class, so the callback receives a Boolean
        // rather than a structured object.
        super.sendRequest(configKey, url, new ResponseHandler<Boolean>(Boolean.class) {

            @Override
            public void onResponse(Boolean result, boolean arg1) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onResponseError(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }

        }, callback);
    }

    public interface VideoDescUpdateCallback extends ProtocolCallback<Boolean> {
    }
}
