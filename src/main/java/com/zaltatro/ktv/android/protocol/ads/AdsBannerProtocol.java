/*
 * Retrieves banner image data for a given type and delivers the parsed AdsBannerImage to a
 * listener. getBannerImage resolves the URL and adds the type parameter. It then issues one
 * request whose callback relays success or error.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 页面广告banner图获取
 */
public class AdsBannerProtocol extends BaseProtocol {

    public AdsBannerProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives AdsBannerImage on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback extends ProtocolListener<AdsBannerImage> {
    }

    /**
     * 获取广告的banner图片信息
     */
    public void getBannerImage(int type, final Callback callback) {
        final ConfigKey key = UrlConfigKeys.adGetBanner;
        String url = ConfigKeyHelper.getUrl(key);
        // type is the only parameter. It is added after the URL lookup but before the request is
        // issued.
        addParam("type", type);
        // A null callback discards both outcomes, and isFromCache is not forwarded.
        JsonEntityCallback<AdsBannerImage> entityCallback = new JsonEntityCallback<AdsBannerImage>(AdsBannerImage.class) {
            @Override
            public void onSuccess(final AdsBannerImage response, boolean isFromCache) {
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
