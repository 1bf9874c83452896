/*
 * Loads one page of a tang's opus list as a GetTangLeadOpusInfo from the nearby service. The
 * caller chooses the page and page size, and the result or error goes to an optional
 * TangLeadOpusCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TangLeadOpusProtocol extends BaseProtocol
{
    public void loadTangLeadOpus(int page, int pageSize, long tangId, final TangLeadOpusCallback callback)
    {
        // Only page, pageSize and tangId are sent; unlike the register-list requests, no playerId
        // is included. No range check is made on page or pageSize.
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("tangId", Long.valueOf(tangId));
        // The endpoint URL is derived from this key through getNearbyUrl.
        ConfigKey configKey = UrlConfigKeys.neighborGetTangOpus;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetTangLeadOpusInfo>(GetTangLeadOpusInfo.class)
        {
            @Override
            public void onResponse(GetTangLeadOpusInfo result, boolean isFromCache)
            {
                // A null callback is allowed, and the result is then discarded.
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

    public TangLeadOpusProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it binds the listener to GetTangLeadOpusInfo.
     */
    public static abstract interface TangLeadOpusCallback extends ProtocolListener<GetTangLeadOpusInfo>
    {
    }
}
