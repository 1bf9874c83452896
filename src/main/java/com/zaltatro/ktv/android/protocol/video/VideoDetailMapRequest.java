/*
 * Fetches detail data for a single video as a raw HashMap and passes it to a
 * VideoDetailMapCallback. loadVideoDetailMap adds videoId as the only parameter. Its config key
 * comes from ConstantKeys rather than KtvConfigKeys. The handler forwards the decoded map, or the
 * error code, message and ProtocolError, when the callback is non-null, and the callback is also
 * handed to sendRequest.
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

public class VideoDetailMapRequest extends BaseProtocol {

    /**
     * The raw HashMap type gives the callback no key or value types; callers must cast entries
     * themselves.
     */
    public interface VideoDetailMapCallback extends ProtocolCallback<HashMap> {
    }

    public VideoDetailMapRequest(Context context) {
        super(context);
    }

    /**
     * A null callback is accepted; the request is still sent, but its outcome is discarded by the
     * handler.
     */
    public void loadVideoDetailMap(int videoId, final VideoDetailMapCallback callback) {
        addParam("videoId", videoId);
        ConfigKey configKey = ConstantKeys.videoUrlGetVideoDetailMap;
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
