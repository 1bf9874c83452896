/*
 * Fetches the competition banner list as a MatchBannerList and forwards it to a Callback.
 * requestBanners adds a fixed ver parameter, builds a forwarding handler, and picks a send path
 * from the network state and the useHandler flag. The handler path stores the handler and calls
 * execute with the key; the other path calls request with url, handler and callback. Login is
 * required.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MatchBannerProtocol extends BaseProtocol {
    public MatchBannerProtocol(Context ctx) {
        super(ctx);
    }

    public void requestBanners(boolean useHandler, final Callback callback) {
        ConfigKey configKey = KtvConfigKeys.competitionUrlGetBannerList;
        String url = ConfigUrls.getUrl(configKey);
        // Added on every call with the fixed value 2, before either send path is chosen.
        addParam("ver",2);
        // Each branch forwards only when callback is non-null.
        ResponseHandler handler = new ResponseHandler<MatchBannerList>(MatchBannerList.class) {

            @Override
            public void onSuccess(MatchBannerList matchBannerList, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(matchBannerList);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };

        // Offline or explicitly asked: go through the handler path instead of a normal request
        if (!NetworkUtils.isNetworkAvailable(context) || useHandler) {
            // Worked cases: offline with useHandler false still lands here. request is used only
            // when the network is up and useHandler is false.
            setResponseHandler(handler);
            execute(configKey);
        } else {
            super.request(configKey, url, handler, callback);
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    public interface Callback extends ProtocolCallback<MatchBannerList> {
    }
}
