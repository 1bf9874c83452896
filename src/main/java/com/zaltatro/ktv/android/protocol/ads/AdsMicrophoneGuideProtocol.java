/*
 * Fetches microphone guide ad information and passes the parsed AdsMicrophoneGuideInfo to a
 * listener. It adds no parameters, resolves its URL and issues one request whose callback forwards
 * success or failure.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 麦克风引导广告
 */
public class AdsMicrophoneGuideProtocol extends BaseProtocol {

    public AdsMicrophoneGuideProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives AdsMicrophoneGuideInfo on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback extends ProtocolListener<AdsMicrophoneGuideInfo> {

    }

    /**
     * 获取麦克风引导广告信息
     */
    public void getMicrophoneGuide(final Callback callback) {
        final ConfigKey key = UrlConfigKeys.adGetMicrophoneAdv;
        // Resolves the URL with getUrlV2 rather than getUrl; it is the only one of these protocols
        // that does so.
        String url = ConfigKeyHelper.getUrlV2(key);
        // A null callback makes both outcomes no-ops, and isFromCache is not forwarded.
        JsonEntityCallback<AdsMicrophoneGuideInfo> entityCallback = new JsonEntityCallback<AdsMicrophoneGuideInfo>(AdsMicrophoneGuideInfo.class) {
            @Override
            public void onSuccess(final AdsMicrophoneGuideInfo response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        super.request(key, url, entityCallback);
    }
}
