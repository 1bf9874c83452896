/*
 * Fetches one page of nearby events around a position. request reads the player id from
 * AccountManager instead of taking it as a parameter, then adds type, gaodeId, page and the
 * coordinates. It resolves the URL of UrlConfigKeys.neighborGetLbsEventListV02 through
 * ConfigKeyHelper.getNearbyUrl rather than getRequestUrl. The answer is decoded as
 * EventDynamicNearbyInfo and passed to onSuccess or onFail.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventDynamicNearbyInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 附近动态: the feeds, works and group of the place around a position (the place's map id when
 * known), one page at a time.
 */
public class NearbyEventListProtocol extends BaseProtocol {

    public interface Callback extends ProtocolListener<EventDynamicNearbyInfo> {
    }

    public NearbyEventListProtocol(Context context) {
        super(context);
    }

    /** withCache delivers a cached answer first (the first page). */
    public void request(int type, String gaodeId, int page, double latitude, double longitude,
                        boolean withCache, final Callback callback) {
        addParam("playerId", AccountManager.getPlayerId());
        addParam("type", type);
        // A null gaodeId is sent as an empty string, so the parameter is always present.
        addParam("gaodeId", gaodeId == null ? "" : gaodeId);
        addParam("page", page);
        addParam("latitude", latitude);
        addParam("longitude", longitude);
        ConfigKey key = UrlConfigKeys.neighborGetLbsEventListV02;
        // withCache is inverted because this argument sits where MatchRankProtocol passes its
        // refresh flag: withCache true sends false, withCache false sends true.
        super.request(key, ConfigKeyHelper.getNearbyUrl(key), !withCache,
                new JsonEntityCallback<EventDynamicNearbyInfo>(EventDynamicNearbyInfo.class) {
                    @Override
                    public void onSuccess(EventDynamicNearbyInfo result, boolean fromCache) {
                        // fromCache is not forwarded, so a cached page and a fresh one reach
                        // onSuccess alike.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
