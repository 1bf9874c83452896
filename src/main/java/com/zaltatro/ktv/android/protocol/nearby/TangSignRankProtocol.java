/*
 * Loads one page of register totals for a tang, sending the player id with the request, and passes
 * the GetTangSignRankList or the error details to an optional TangSignRankCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangSignRankList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TangSignRankProtocol extends BaseProtocol
{
    public void loadTangSignRank(int userId, long tangId, int page, int pageSize, final TangSignRankCallback callback)
    {
        // The userId argument is sent under the key playerId.
        addParam("playerId", Integer.valueOf(userId));
        addParam("tangId", Long.valueOf(tangId));
        addParam("page", Integer.valueOf(page));
        // The page and page size are sent as given, with no range check.
        addParam("pageSize", Integer.valueOf(pageSize));
        ConfigKey configKey = UrlConfigKeys.neighborGetTangRegisterTotalList;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetTangSignRankList>(GetTangSignRankList.class)
        {
            @Override
            public void onResponse(GetTangSignRankList result, boolean isFromCache)
            {
                // Without a callback, the parsed list is discarded.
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

    public TangSignRankProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it fixes the success type to GetTangSignRankList.
     */
    public static abstract interface TangSignRankCallback extends ProtocolListener<GetTangSignRankList>
    {
    }
}
