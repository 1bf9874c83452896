/*
 * Loads the match banner list and delivers the parsed MatchBannerList to a listener. It chooses
 * between network and cache using both the caller's flag and current connectivity. With no network
 * the cache is read even when the caller asked for fresh data.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MatchBannerListRequest extends BaseProtocol {
    public MatchBannerListRequest(Context context) {
        super(context);
    }

    /**
     * fromCache true always reads the cache; fromCache false reads the network only when
     * NetworkUtils reports a connection.
     */
    public void requestMatchBannerList(boolean fromCache, final MatchBannerListCallback listener) {
        ConfigKey configKey = UrlConfigKeys.competitionGetBannerList;
        String url = ConfigKeyHelper.getUrl(configKey);
        JsonEntityCallback callback = new JsonEntityCallback<MatchBannerList>(MatchBannerList.class) {
            @Override
            public void onSuccess(MatchBannerList type, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }
        };
        // 有网络且不要求缓存时走网络，否则读缓存
        if (NetworkUtils.isNetworkAvailable(mContext) && !fromCache) {
            super.request(configKey, url, callback);
        } else {
            // Reached when offline or when fromCache is true; for example, fromCache false with no
            // network still ends up here. The callback must be set first because requestFromCache
            // takes only the key.
            setCallback(callback);
            requestFromCache(configKey);
        }
    }

    @Override
    protected boolean shouldUseCache() {
        // Answers the base class's cache hook with yes for every call, matching the cache fallback
        // above.
        return true;
    }

    public static interface MatchBannerListCallback extends ProtocolListener<MatchBannerList> {
    }
}
