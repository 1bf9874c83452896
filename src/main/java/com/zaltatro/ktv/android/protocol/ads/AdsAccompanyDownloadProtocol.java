/*
 * Asks the server for ad accompaniment download data and returns the parsed AdsAccompanyDownload
 * to a listener. No parameters are added. The method only resolves the URL from its config key and
 * issues one request whose callback forwards success or failure.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsAccompanyDownload;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取广告的伴奏下载的协议类
 */
public class AdsAccompanyDownloadProtocol extends BaseProtocol {

    public AdsAccompanyDownloadProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives AdsAccompanyDownload on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback extends ProtocolListener<AdsAccompanyDownload> {

    }

    /**
     * Takes no arguments besides the listener, so every call sends the same request.
     */
    public void getAccompanyDownload(final Callback callback){
        final ConfigKey key = UrlConfigKeys.adGetAccompany;
        String url = ConfigKeyHelper.getUrl(key);
        // Results reach the listener only when it is non-null, and isFromCache is dropped.
        JsonEntityCallback<AdsAccompanyDownload> entityCallback = new JsonEntityCallback<AdsAccompanyDownload>(AdsAccompanyDownload.class) {
            @Override
            public void onSuccess(final AdsAccompanyDownload response, boolean isFromCache) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if(callback != null){
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        super.request(key,url,entityCallback);
    }

}
