/*
 * Requests the discover-page entrance list from cache or from the network and forwards the parsed
 * DiscoverEntranceList, or the failure, to a caller-supplied DiscoverCallback. One ResponseHandler
 * wraps the callback and serves both paths, and enableCache returns true for this request.
 */
package com.zaltatro.ktv.android.discover.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Description 发现页配置入口请求
 */
public class DiscoverEntranceRequest extends BaseProtocol {

    public DiscoverEntranceRequest(Context context) {
        super(context);
    }

    /**
     * @param useCache 是否用缓存
     */
    public void loadEntrances(boolean useCache, final DiscoverCallback callback) {

        ConfigKey configKey = KtvConfigKeys.homepageUrlGetDiscoverListV2;
        String url = ConfigUrls.getConfigUrl(configKey);
        // The handler is typed to DiscoverEntranceList so the response is parsed into that class.
        // A null callback is tolerated, and results are then dropped.
        ResponseHandler handler = new ResponseHandler<DiscoverEntranceList>(DiscoverEntranceList.class) {
            @Override
            public void onSuccess(DiscoverEntranceList respObj, boolean fromCache) {
                DiscoverCallback l = callback;
                if (null != l) {
                    // fromCache is passed through so callers can tell a cached list from a fresh
                    // one.
                    l.onSuccess(respObj, fromCache);
                }
            }

            @Override
            public void onFail(int error, String msg, ProtocolError protocolError) {
                DiscoverCallback l = callback;
                if (null != l) {
                    l.onFail(error, msg, protocolError);
                }
            }
        };
        // loadCache receives only the config key, so in the cache path the handler is registered
        // with setResponseHandler first. Otherwise the key, the resolved URL and the handler go
        // straight to the inherited request.
        if (useCache) {
            setResponseHandler(handler);
            loadCache(configKey);
        } else {
            super.request(configKey, url, handler);
        }

    }

    @Override
    protected boolean enableCache() {
        return true;
    }

    public interface DiscoverCallback {

        void onSuccess(DiscoverEntranceList respObj, boolean fromCache);

        void onFail(int error, String msg, ProtocolError protocolError);

    }

}
