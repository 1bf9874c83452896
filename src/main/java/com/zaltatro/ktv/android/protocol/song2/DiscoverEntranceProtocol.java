/*
 * Loads the discover-entrance list for the current player, either from the cache or from the
 * network. queryDiscoverEntrance builds one handler that forwards to the callback. With
 * isFromCache true, it registers that handler and loads the cached entry. Otherwise it sends a
 * network request with the handler. The overrides below enable caching, make it cache-first and
 * turn auto refresh off.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class DiscoverEntranceProtocol extends BaseProtocol {

    public DiscoverEntranceProtocol(Context cxt) {
        super(cxt);
    }

    public interface DiscoverEntranceCallback extends
            ProtocolCallback<DiscoverEntranceList> {
    };

    /**
     * isFromCache picks the path. A value of true reads the cached entry, and false goes only to
     * the network.
     */
    public void queryDiscoverEntrance(final DiscoverEntranceCallback callback,
            boolean isFromCache) {
        // The player id is read from UserManager when the method is called rather than passed in,
        // so it reflects whoever is logged in at that moment.
        addParam("playerId", UserManager.getPlayerId());
        ConfigKey configKey = KtvConfigKeys.discoverEntranceList;
        String url = ConfigUrls.getEntranceUrl(configKey);
        ResponseHandler<DiscoverEntranceList> handle = new ResponseHandler<DiscoverEntranceList>(
                DiscoverEntranceList.class) {

            @Override
            public void onSuccess(DiscoverEntranceList response,
                    boolean isFromCache) {
                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.fail(statusCode, msg, error);
                }
            }
        };
        if (isFromCache) {
            // loadCache receives only the key and the callback. handle reaches this path solely
            // through setResponseHandler, so that call must come first.
            setResponseHandler(handle);
            super.loadCache(configKey, callback);
        } else {//只请求网络数据
            // The network path passes handle directly and, unlike the cache path, supplies no
            // callback argument.
            super.request(configKey, url, handle);
        }
    }

    /**
     * These three overrides set this protocol's answers to BaseProtocol's cache-policy hooks: no
     * auto refresh, cache enabled, and cache first.
     */
    @Override
    protected boolean isAutoRefresh() {
        return false;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected boolean isCacheFirst() {
        return true;
    }
}
