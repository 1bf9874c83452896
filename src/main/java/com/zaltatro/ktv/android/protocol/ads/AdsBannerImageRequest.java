/*
 * Loads banner image data for a given type and passes the decoded AdsBannerImage to an
 * AdsBannerImageCallback. loadAdsBannerImage resolves the banner URL from its config key and adds
 * type as the only parameter. It then sends through sendRequest with an inline ResponseHandler
 * that forwards the result or the error when the callback is non-null. The callback is also handed
 * to the base class.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 
 * @see 运营位协议
 *
 */
public class AdsBannerImageRequest extends BaseProtocol {
    
    public interface AdsBannerImageCallback extends ProtocolCallback<AdsBannerImage> {
    }
    
    public AdsBannerImageRequest(Context context) {
        super(context);
        
    }
    
    
    /**
     * type is sent unchanged, and callback may be null because both handler methods guard against
     * it.
     */
    public void loadAdsBannerImage(int type, final AdsBannerImageCallback callback) {
        ConfigKey cKey = KtvConfigKeys.adUrlGetBanner;
        String url = ConfigUrls.getUrl(cKey);
        addParam("type", type);
        super.sendRequest(cKey, url, new ResponseHandler<AdsBannerImage>(AdsBannerImage.class) {

            @Override
            public void onResponse(AdsBannerImage t, boolean arg1) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onResponseError(int errcode, String errmsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errcode, errmsg, error);
                }
            }
            
        }, callback);
        
    }

}
