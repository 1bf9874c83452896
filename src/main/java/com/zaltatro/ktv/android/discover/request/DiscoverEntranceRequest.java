/*
 * Fetches the discover page's entrance list from the homepage URL configured under one key and
 * passes the parsed DiscoverEntranceList, or the failure, to an optional EntranceCallback. The
 * caller chooses between a cache read and a network request. Both paths share the same JSON
 * callback, which forwards fromCache unchanged, and isSaveCache always returns true.
 */
package com.zaltatro.ktv.android.discover.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyUtil;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class DiscoverEntranceRequest extends BaseProtocol {
    public DiscoverEntranceRequest(Context context) {
        super(context);
    }

    public void loadEntrances(boolean cacheFirst, final EntranceCallback callback) {
        final ConfigKey key = KtvConfigKeys.homepageUrlGetDiscoverListV2;
        final String urlText = ConfigKeyUtil.getHomepageUrl(key);
        JsonEntityCallback<DiscoverEntranceList> call = new JsonEntityCallback<DiscoverEntranceList>(DiscoverEntranceList.class) {
            public void onError(int errCode, String statusMsg, ProtocolError error) {
                // A null callback is allowed; results and errors are then dropped.
                if (callback != null) {
                    callback.onFail(errCode, statusMsg, error);
                }
            }

            @Override
            public void onResponse(DiscoverEntranceList data, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(data, fromCache);
                }
            }
        };
        // With cacheFirst, the JSON callback is stored in the inherited cacheCallback field before
        // requestCache(key) runs. The URL is resolved either way but is used only by the network
        // branch.
        if (cacheFirst) {
            cacheCallback = call;
            requestCache(key);
        } else {
            super.request(key, urlText, call);
        }
    }

    @Override
    protected boolean isSaveCache() {
        return true;
    }

    public interface EntranceCallback {

        void onFail(int errCode, String statusMsg, ProtocolError error);

        void onSuccess(DiscoverEntranceList data, boolean fromCache);
    }
}
