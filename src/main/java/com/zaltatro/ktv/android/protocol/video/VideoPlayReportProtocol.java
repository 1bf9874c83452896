/*
 * Reports one play of a video to the server. report adds the videoId parameter and resolves the
 * request URL from the play-report config key through ConfigKeyHelper. It then hands BaseProtocol
 * a JSON callback that parses the answer as a plain Object and forwards the outcome to the
 * caller's listener.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 视频播放上报
 */
public class VideoPlayReportProtocol extends BaseProtocol {

    public VideoPlayReportProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Counts one play of a video; a null callback is allowed.
     */
    public void report(long videoId, final Callback callback) {
        addParam("videoId", videoId);
        ConfigKey configKey = KtvConfigKeys.videoUrlPlayReport;
        // The inherited request takes both the key and its resolved URL. The parsed result is
        // passed on untyped, and the fromCache flag is dropped.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A failure passes the error code, message and ProtocolError through
                        // unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
