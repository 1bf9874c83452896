/*
 * Switches a video between public and private. request adds videoId and calls the inherited
 * request with the address under videoUrlIsPublic. The answer is parsed as a raw HashMap before it
 * is passed on.
 */
package com.zaltatro.ktv.android.protocol.privacy;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.HashMap;

/**
 * 视频公开/私密
 */
public class VideoPrivateProtocol extends BaseProtocol {

    public VideoPrivateProtocol(Context context) {
        super(context);
    }

    /**
     * The result type is Object, so listeners receive the HashMap as a plain Object.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Switches a video between public and private; the answer (a map) goes to success.
     */
    public void request(long videoId, final Callback callback) {
        // Only the video id is sent; no public or private flag goes with it.
        addParam("videoId", videoId);
        ConfigKey configKey = KtvConfigKeys.videoUrlIsPublic;
        // The outcome goes to the listener's success and fail methods, not to onSuccess and onFail
        // as in the other listeners here; a null callback drops it.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<HashMap>(HashMap.class) {

                    @Override
                    public void onSuccess(HashMap result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
