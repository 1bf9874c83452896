/*
 * Sends a tangId/opusId pair and reports the GroupStatusResponse through a callback. The
 * callback's default onSuccess forwards to a one-argument onResponse, so implementers may override
 * just that method.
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

/**
 * Sends an opus status change for a tang through neighborSetTangOpus.
 */
public class TangOpusStatusProtocol extends BaseProtocol
{
    public void setTangOpusStatus(long tangId, long opusId, final TangOpusStatusCallback callback)
    {
        // Both ids are sent as Long; no other parameter goes with them.
        addParam("tangId", Long.valueOf(tangId));
        addParam("opusId", Long.valueOf(opusId));
        ConfigKey configKey = UrlConfigKeys.neighborSetTangOpus;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GroupStatusResponse>(GroupStatusResponse.class)
        {
            @Override
            public void onResponse(GroupStatusResponse result, boolean isFromCache)
            {
                // With the default interface method, this call ends in
                // callback.onResponse(result).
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

    public TangOpusStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Extends ProtocolListener with a one-argument onResponse hook. This does not clash with
     * JsonEntityCallback's two-argument onResponse.
     */
    public static abstract interface TangOpusStatusCallback extends ProtocolListener<GroupStatusResponse>
    {
        /** The server's answer; its status tells how the change went. */
        default void onResponse(GroupStatusResponse response) {
        }

        /**
         * An implementation that overrides onSuccess bypasses onResponse unless it calls
         * onResponse itself.
         */
        @Override
        default void onSuccess(GroupStatusResponse result) {
            onResponse(result);
        }
    }
}
