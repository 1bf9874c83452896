/*
 * Loads the info for a single video by id and returns the decoded VideoInfo through a
 * VideoInfoCallback. loadVideoInfo sends id under the parameter name videoId to the URL resolved
 * from the get-video key. It wraps the callback in a handler that forwards success or error only
 * when the callback is non-null, and also passes the callback to sendRequest.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class VideoInfoRequest extends BaseProtocol {

    public interface VideoInfoCallback extends ProtocolCallback<VideoInfo> {
    }

    public VideoInfoRequest(Context context) {
        super(context);
    }

    /**
     * The id argument is sent as videoId, and it is the only parameter added.
     */
    public void loadVideoInfo(int id, final VideoInfoCallback callback) {
        addParam("videoId", id);
        ConfigKey configKey = KtvConfigKeys.videoUrlGetVideo;
        String url = ConfigUrls.getUrl(configKey);
        super.sendRequest(configKey, url, new ResponseHandler<VideoInfo>(VideoInfo.class) {

            @Override
            public void onResponse(VideoInfo arg0, boolean arg1) {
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
