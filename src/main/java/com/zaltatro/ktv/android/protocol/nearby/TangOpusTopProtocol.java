/*
 * Sets a feed's top flag in a tang by sending the feed id, its insert time, isTop and, when
 * present, oriFeedId and oriInsertTime. The TangOpusTopStatusResponse or the error is passed to an
 * optional TangOpusTopCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TangOpusTopProtocol extends BaseProtocol
{
    public void setTangOpusTop(long tangId, long feedId, String insertTime, int isTop, long orifeedId, String oriinsertTime, final TangOpusTopCallback callback)
    {
        addParam("tangId", Long.valueOf(tangId));
        addParam("feedId", Long.valueOf(feedId));
        addParam("insertTime", insertTime);
        // isTop is sent as the given int, with no range check.
        addParam("isTop", Integer.valueOf(isTop));
        // oriFeedId is sent only for positive ids, so 0L or a negative value leaves it out. The
        // key is spelled oriFeedId, while the argument is named orifeedId.
        if (orifeedId > 0L)
        {
            addParam("oriFeedId", Long.valueOf(orifeedId));
        }
        // A null or "" oriinsertTime omits the parameter. The two optional checks are independent,
        // so either value can be sent without the other.
        if (!TextUtils.isEmpty(oriinsertTime))
        {
            addParam("oriInsertTime", oriinsertTime);
        }
        ConfigKey configKey = UrlConfigKeys.neighborSetTopTangFeed;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<TangOpusTopStatusResponse>(TangOpusTopStatusResponse.class)
        {
            @Override
            public void onResponse(TangOpusTopStatusResponse result, boolean isFromCache)
            {
                // Without a callback, the response is dropped.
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

    public TangOpusTopProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it fixes the success type to TangOpusTopStatusResponse.
     */
    public static abstract interface TangOpusTopCallback extends ProtocolListener<TangOpusTopStatusResponse>
    {
    }
}
