/*
 * Fetches the register record of a single opus from the nearby service, keyed only by opusId, and
 * passes the GetOpusSignRecord or the error details to an optional OpusSignRecordCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetOpusSignRecord;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusSignRecordProtocol extends BaseProtocol
{
    public void loadOpusSignRecord(long opusId, final OpusSignRecordCallback callback)
    {
        // The id is boxed as Long, so the full 64-bit value is sent; no check is made for zero or
        // negative ids.
        addParam("opusId", Long.valueOf(opusId));
        ConfigKey configKey = UrlConfigKeys.neighborGetOpusRegisterRecord;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetOpusSignRecord>(GetOpusSignRecord.class)
        {
            @Override
            public void onResponse(GetOpusSignRecord result, boolean isFromCache)
            {
                // A null callback is allowed, and the response is then ignored.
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

    public OpusSignRecordProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it binds ProtocolListener to GetOpusSignRecord.
     */
    public static abstract interface OpusSignRecordCallback extends ProtocolListener<GetOpusSignRecord>
    {
    }
}
