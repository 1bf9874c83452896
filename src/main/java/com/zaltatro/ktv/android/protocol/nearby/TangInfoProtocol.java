/*
 * Fetches one tang's details as a GetTangInfo, either with gaodeId, name and coordinates or by id
 * alone, and forwards the result or error to an optional TangInfoCallback. The location path uses
 * request with the nearby URL and marks TANG_INFO as successful in ApmReporter2. The id-only path
 * registers a callback and calls execute. buildKey drops every parameter except the ones the
 * id-only path also sends, and isEnabled always returns true.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;

public class TangInfoProtocol extends BaseProtocol
{
    public void loadTangInfoByLocation(long tangId, String gaodeId, String tangName, double longitude, double latitude, final TangInfoCallback callback)
    {
        addParam("tangId", Long.valueOf(tangId));
        // gaodeId and tangName are added as given, without the emptiness check that
        // NearbyTangInfoProtocol applies to gaodeId.
        addParam("gaodeId", gaodeId);
        addParam("tangName", tangName);
        addParam("longitude", Double.valueOf(longitude));
        addParam("latitude", Double.valueOf(latitude));

        ConfigKey configKey = UrlConfigKeys.neighGetTangInfo;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetTangInfo>(GetTangInfo.class)
        {
            @Override
            public void onResponse(GetTangInfo result, boolean isFromCache)
            {
                // Only this path reports success for TANG_INFO; loadTangInfo records nothing.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.TANG_INFO, true);
                ApmReporter2.getInstance().end(ApmDataEnum.TANG_INFO, -2L);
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

    // Leaves the location, gaodeId and tangName parameters out before delegating.
    @Override
    protected synchronized String buildKey(String host, Map<String ,Object> params) {
        // For example, parameters {tangId=7, gaodeId, tangName, longitude, latitude} are reduced
        // to {tangId=7}. That is exactly the set loadTangInfo(7) adds, so both paths hand
        // super.buildKey the same map.
        Map decryParams = new java.util.TreeMap(params);
        decryParams.remove("longitude");
        decryParams.remove("latitude");
        decryParams.remove("gaodeId");
        decryParams.remove("tangName");

        return super.buildKey(host, decryParams);
    }

    public void loadTangInfo(long tangId, final TangInfoCallback callback)
    {
        // tangId is the only parameter on this path.
        addParam("tangId", Long.valueOf(tangId));
        ConfigKey configKey = UrlConfigKeys.neighGetTangInfo;
        JsonEntityCallback callBack = new JsonEntityCallback<GetTangInfo>(GetTangInfo.class)
        {
            @Override
            public void onResponse(GetTangInfo result, boolean isFromCache)
            {
                if (callback != null)
                    callback.onSuccess(result);
            }

            public void onError(int errorCode, String msg, ProtocolError error)
            {
                if (callback != null)
                    callback.onFail(errorCode, msg, error);
            }
        };
        // The callback is registered first, and execute then starts the request; no URL is passed
        // here.
        setCallback(callBack);
        execute(configKey);
    }

    protected ApmDataEnum getApmDataEnum()
    {
        // The metric that loadTangInfoByLocation marks as successful.
        return ApmDataEnum.TANG_INFO;
    }

    protected boolean isEnabled()
    {
        // This has no page dependence, so it returns true on both paths and for every tang.
        return true;
    }

    public TangInfoProtocol(Context context)
    {
        super(context);
    }

    /**
     * Adds no methods; it fixes the success type to GetTangInfo.
     */
    public static abstract interface TangInfoCallback extends ProtocolListener<GetTangInfo>
    {
    }
}
