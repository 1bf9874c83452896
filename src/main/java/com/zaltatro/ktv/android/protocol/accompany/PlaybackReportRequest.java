/*
 * Reports one playback figure, made of a type and an integer value, under the
 * songUrlPlaybackReport config key. send adds both parameters before it starts the request. The
 * reply is parsed as a plain Object and handed to the caller's Callback, whose onSuccess gets no
 * cache flag.
 */
package com.zaltatro.ktv.android.protocol.accompany;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 播放情况上报
 */
public class PlaybackReportRequest extends BaseProtocol {

    public PlaybackReportRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Reports a playback value of a type. A null callback is allowed.
     */
    public void send(int type, int value, final Callback callback) {
        addParam("type", type);
        addParam("value", value);
        ConfigKey configKey = KtvConfigKeys.songUrlPlaybackReport;
        // The URL is looked up through ConfigKeyHelper.getRequestUrl for the same key given to the
        // base request.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // Failures reach the caller with the server code, the message and the
                        // ProtocolError, all unchanged from the base callback.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
