/*
 * Deletes a video by id. deleteVideo adds videoId to the inherited parameters and calls the
 * inherited request with the address configured under videoUrlDeleteVideo. The parsed Boolean
 * answer or the failure then goes to the DeleteCallback.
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
 * 删除视频
 */
public class VideoDeleteProtocol extends BaseProtocol {

    public VideoDeleteProtocol(Context context) {
        super(context);
    }

    /**
     * Has no methods of its own; it only fixes ProtocolListener's result type to Boolean.
     */
    public interface DeleteCallback extends ProtocolListener<Boolean> {
    }

    /**
     * Deletes one of the player's videos.
     */
    public void deleteVideo(long videoId, final DeleteCallback callback) {
        // Only the video id is sent; no player id is added here.
        addParam("videoId", videoId);
        ConfigKey configKey = KtvConfigKeys.videoUrlDeleteVideo;
        // Both listener calls are guarded, so with a null callback the delete is sent and its
        // outcome is ignored.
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
