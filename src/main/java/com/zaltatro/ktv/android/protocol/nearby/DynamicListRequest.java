/*
 * Fetches one page of a group's dynamics near a position. request sets a fixed page size plus
 * playerId, page, tangId, latitude and longitude on this instance. It resolves the URL of
 * UrlConfigKeys.neighborGetTangRegisterRecordListV02Src through ConfigKeyHelper and decodes the
 * body as GetNearbyDynamicList for the listener's onSuccess or onFail.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetNearbyDynamicList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 群动态
 */
public class DynamicListRequest extends BaseProtocol {

    public DynamicListRequest(Context context) {
        super(context);
    }

    /**
     * A named listener type with no methods of its own, and the only type request accepts.
     */
    public interface Callback extends ProtocolListener<GetNearbyDynamicList> {
    }

    /**
     * One page (20) of the dynamics of a group, near the given location.
     */
    public void request(int playerId, int page, long tangId, double latitude, double longitude, final Callback callback) {
        // pageSize is always 20 and callers cannot change it; a caller working out offsets must
        // use 20, so if page counts from 1, page 3 covers items 41 to 60.
        addParam("pageSize", 20);
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("tangId", tangId);
        addParam("latitude", latitude);
        addParam("longitude", longitude);
        ConfigKey configKey = UrlConfigKeys.neighborGetTangRegisterRecordListV02Src;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<GetNearbyDynamicList>(GetNearbyDynamicList.class) {

                    @Override
                    public void onSuccess(GetNearbyDynamicList result, boolean fromCache) {
                        // A null callback discards the page; fromCache is not forwarded.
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
