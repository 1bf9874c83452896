/*
 * Fetches a map of data for one video and passes the raw HashMap to a VideoMapCallback.
 * loadVideoMap adds videoId as the only parameter and resolves the URL from a ConstantKeys entry.
 * The inline handler forwards the decoded map or the error triple when the callback is non-null.
 * The callback is also passed to sendRequest.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.HashMap;

public class VideoMapRequest extends BaseProtocol {

    /**
     * The raw HashMap leaves the entries untyped, so callers must know the expected keys and cast
     * the values.
     */
    public interface VideoMapCallback extends ProtocolCallback<HashMap> {
    }

    public VideoMapRequest(Context context) {
        super(context);
    }

    /**
     * A null callback is allowed; the request is still sent and its result is dropped.
     */
    public void loadVideoMap(int videoId, final VideoMapCallback callback) {
        addParam("videoId", videoId);
        ConfigKey configKey = ConstantKeys.videoUrlGetVideoMap;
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

        }, callback);
    }
}
