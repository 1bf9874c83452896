/*
 * Asks the nearby service for the area-of-interest list of one place, identified by a gaodeId and
 * a longitude/latitude pair. The parsed GetAoiInfoList, or the error code, message and
 * ProtocolError, is passed to an optional AoiInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetAoiInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AoiInfoProtocol extends BaseProtocol
{
    public void loadAoiInfo(String gaodeId, double longitude, double latitude, final AoiInfoCallback callback)
    {
        addParam("gaodeId", gaodeId);
        // The coordinates are boxed as Double and sent at full precision, with no range check on
        // either value.
        addParam("longitude", Double.valueOf(longitude));
        addParam("latitude", Double.valueOf(latitude));
        // The same config key both identifies the request and selects the URL through
        // getNearbyUrl, so changing the endpoint means changing this one key.
        ConfigKey configKey = UrlConfigKeys.neighborGetUploadTangInfo;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetAoiInfoList>(GetAoiInfoList.class)
        {
            @Override
            public void onResponse(GetAoiInfoList result, boolean isFromCache)
            {
                // A null callback is accepted; the result is then dropped without any other
                // handling.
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

    public AoiInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it only fixes ProtocolListener's success type to GetAoiInfoList for
     * callers.
     */
    public static abstract interface AoiInfoCallback extends ProtocolListener<GetAoiInfoList>
    {
    }
}
