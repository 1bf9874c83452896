/*
 * Sends a tang's isShow value to the nearby service and reports the GroupStatusResponse through a
 * callback. The callback's default onSuccess hands the response to a one-argument onResponse.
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

public class TangShowStatusProtocol extends BaseProtocol
{
    public void setTangShow(long tangId, int isShow, final TangShowStatusCallback callback)
    {
        addParam("tangId", Long.valueOf(tangId));
        // isShow is sent as the given int; the code does not restrict it to particular values.
        addParam("isShow", Integer.valueOf(isShow));
        ConfigKey configKey = UrlConfigKeys.neighborSetTangShowSong;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GroupStatusResponse>(GroupStatusResponse.class)
        {
            @Override
            public void onResponse(GroupStatusResponse result, boolean isFromCache)
            {
                // With the interface default, this reaches callback.onResponse(result).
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

    public TangShowStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Adds a one-argument onResponse hook that implementers may override instead of onSuccess.
     */
    public static abstract interface TangShowStatusCallback extends ProtocolListener<GroupStatusResponse>
    {
        /** The server's answer; its status tells how the change went. */
        default void onResponse(GroupStatusResponse response) {
        }

        /**
         * Overriding onSuccess replaces this forwarding, so onResponse is then not called unless
         * the override calls it.
         */
        @Override
        default void onSuccess(GroupStatusResponse result) {
            onResponse(result);
        }
    }
}
