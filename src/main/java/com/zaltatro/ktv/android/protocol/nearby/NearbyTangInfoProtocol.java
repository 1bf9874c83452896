/*
 * Fetches the tangs near a player's position, optionally narrowed by a gaodeId, and passes the
 * GetNearbyTangInfoList or the error code, message and ProtocolError to an optional
 * NearbyTangInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetNearbyTangInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class NearbyTangInfoProtocol extends BaseProtocol
{
    public void loadNearbyTangInfo(int userId, double longitude, double latitude, String gaoDeId, final NearbyTangInfoCallback callback)
    {
        // The userId argument is sent under the key playerId.
        addParam("playerId", Integer.valueOf(userId));
        addParam("longitude", Double.valueOf(longitude));
        addParam("latitude", Double.valueOf(latitude));
        // TextUtils.isEmpty covers both null and "", so either value leaves gaodeId out of the
        // request entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(gaoDeId))
            addParam("gaodeId", gaoDeId);
        // The endpoint comes from getNearbyUrl for this key, as in the other nearby protocols.
        ConfigKey configKey = UrlConfigKeys.neighborGetTangInfoListSrc;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetNearbyTangInfoList>(GetNearbyTangInfoList.class)
        {
            @Override
            public void onResponse(GetNearbyTangInfoList result, boolean isFromCache)
            {
                // With a null callback, the parsed result is simply discarded.
                if (callback != null)
                    callback.onSuccess(result);
            }

            public void onError(int errorCode, String msg, ProtocolError error)
            {
                if (callback != null)
                    callback.onFail(errorCode, msg, error);
            }
        });
    }

    public NearbyTangInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it fixes the success type to GetNearbyTangInfoList.
     */
    public static abstract interface NearbyTangInfoCallback extends ProtocolListener<GetNearbyTangInfoList>
    {
    }
}
