/*
 * Loads the banner list for a source type from the opusUrlGetBannerList address and forwards the
 * outcome to a BannerCallback. requestBanners adds sourceType, then calls BaseProtocol's request
 * with refresh set to !firstLoad, so a first load delivers any cached answer stored under the same
 * key and parameters before the network is asked. The anonymous JsonEntityCallback maps each of
 * its three outcomes onto one callback method.
 */
package com.zaltatro.ktv.android.protocol.banner;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.KtvMainBannerEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 首页banner
 */
public class BannerRequest extends BaseProtocol {

    public BannerRequest(Context context) {
        super(context);
    }

    public interface BannerCallback {
        void onSuccess(KtvMainBannerEntity result);

        void onFail(int code, String message, ProtocolError error);

        /** A failure reported with the message kind chosen by the request (see ResponseHandler). */
        void onFailWithExtra(int code, String message, ProtocolError error, int type);
    }

    /** The banners of the source type; on the first load a cached copy is delivered first. */
    public void requestBanners(final BannerCallback callback, int sourceType, boolean firstLoad) {
        addParam("sourceType", sourceType);
        ConfigKey configKey = KtvConfigKeys.opusUrlGetBannerList;
        // Example: firstLoad true gives refresh false, so a cached answer can reach onSuccess at
        // once and the network answer reaches it again. firstLoad false skips the cache read, so
        // only the network answers.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), !firstLoad, new JsonEntityCallback<KtvMainBannerEntity>(KtvMainBannerEntity.class) {

                    @Override
                    public void onSuccess(KtvMainBannerEntity result, boolean fromCache) {
                        if (callback != null) {
                            // The fromCache flag is dropped, so a BannerCallback cannot tell the
                            // cached delivery from the network one.
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }

                    @Override
                    public void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int msgKey) {
                        if (callback != null) {
                            callback.onFailWithExtra(errorCode, errorMsg, error, msgKey);
                        }
                    }
                });
    }
}
