/*
 * Requests the prompt shown when an opus is deleted from a tang, keyed only by opusId, and passes
 * the GetTangDelOpusPrompt or the error details to an optional TangDelOpusPromptCallback.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangDelOpusPrompt;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TangDelOpusPromptProtocol extends BaseProtocol
{
    public void loadDelOpusPrompt(long opusId, final TangDelOpusPromptCallback callback)
    {
        // opusId is the only parameter; no tang or player id is sent with it.
        addParam("opusId", Long.valueOf(opusId));
        ConfigKey configKey = UrlConfigKeys.neighborGetTangDelOpusPrompt;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetTangDelOpusPrompt>(GetTangDelOpusPrompt.class)
        {
            @Override
            public void onResponse(GetTangDelOpusPrompt result, boolean isFromCache)
            {
                // Without a callback, the result is dropped and nothing else happens.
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

    public TangDelOpusPromptProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; it fixes the success type to GetTangDelOpusPrompt.
     */
    public static abstract interface TangDelOpusPromptCallback extends ProtocolListener<GetTangDelOpusPrompt>
    {
    }
}
