/*
 * Submits a tangShuo text for a tang and reports the GroupStatusResponse through a callback whose
 * default onSuccess forwards to a one-argument onResponse.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TangShuoProtocol extends BaseProtocol
{
    public void submitTangShuo(long tangId, String tangShuo, final TangShuoCallback callback)
    {
        addParam("tangId", Long.valueOf(tangId));
        // The text is sent exactly as given, with no null or emptiness check.
        addParam("tangShuo", tangShuo);
        ConfigKey configKey = UrlConfigKeys.neighborSetTangShuo;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GroupStatusResponse>(GroupStatusResponse.class)
        {
            @Override
            public void onResponse(GroupStatusResponse result, boolean isFromCache)
            {
                // A null callback is allowed; otherwise, by default, this ends in onResponse.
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

    public TangShuoProtocol(Context context) {
        super(context);
    }

    /**
     * Adds a one-argument onResponse hook that implementers may override instead of onSuccess.
     */
    public static abstract interface TangShuoCallback extends ProtocolListener<GroupStatusResponse>
    {
        /** The server's answer; its status tells how the change went. */
        default void onResponse(GroupStatusResponse response) {
        }

        /**
         * An onSuccess override that does not call onResponse makes the hook unused.
         */
        @Override
        default void onSuccess(GroupStatusResponse result) {
            onResponse(result);
        }
    }
}
