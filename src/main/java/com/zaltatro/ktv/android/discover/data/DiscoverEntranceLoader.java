package com.zaltatro.ktv.android.discover.data;

import android.content.Context;

import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.android.discover.protocol.DiscoverEntranceRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * Loads the discover page's entrances, from the saved answer or from the server.
 */
public class DiscoverEntranceLoader {

    private final Context context;

    public DiscoverEntranceLoader(Context context) {
        this.context = context;
    }

    /**
     * isCache in the answer tells whether it came from the saved data.
     */
    public interface Callback {

        void onSuccess(DiscoverEntranceList discoverEntranceList, boolean isCache);

        void onFail(int currentPage, String url, ProtocolError errorStatus);
    }

    /**
     * fromCache reads only the saved answer; otherwise the server is asked.
     */
    public void load(boolean fromCache, final Callback callback) {
        new DiscoverEntranceRequest(context).loadEntrances(fromCache, new DiscoverEntranceRequest.DiscoverCallback() {
            @Override
            public void onSuccess(DiscoverEntranceList respObj, boolean fromCacheResult) {
                if (callback != null) {
                    callback.onSuccess(respObj, fromCacheResult);
                }
            }

            @Override
            public void onFail(int error, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFail(error, msg, protocolError);
                }
            }
        });
    }
}
