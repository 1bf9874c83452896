/*
 * Loads pages of nearby feed entries, with or without the caller's coordinates, and hands only the
 * entry list from each GetNearbyDynamicList to a DynamicListCallback. The location variant sends
 * through request with the nearby URL, stores its page and flags NEARBY_DYNAMIC_LIST as successful
 * in ApmReporter2. The plain variant registers a callback with setCallback and then calls execute
 * on the same config key. buildKey works on a sorted copy of the parameters with the coordinates
 * removed, and isEnabled depends on the stored page.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetNearbyDynamicList;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;
import java.util.Map;

public class NearbyDynamicProtocol extends BaseProtocol
{
    /**
     * The page last passed to loadDynamicByLocation, read by isEnabled. loadDynamic does not
     * update it, and it is 0 until the first location load.
     */
    private int page;

    public void loadDynamicByLocation(int playerId, final int page, int pageSize, double longitude, double latitude, final DynamicListCallback callback)
    {
        // Stored before the request starts, so isEnabled reflects this call's page.
        this.page = page;
        addParam("playerId", Integer.valueOf(playerId));
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("longitude", Double.valueOf(longitude));
        addParam("latitude", Double.valueOf(latitude));
        ConfigKey configKey = UrlConfigKeys.neighborGetTangFeedList;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetNearbyDynamicList>(GetNearbyDynamicList.class)
        {
            @Override
            public void onResponse(GetNearbyDynamicList result, boolean isFromCache)
            {
                // Success is flagged before the measurement for NEARBY_DYNAMIC_LIST is ended. Of
                // the two load methods, only this one reports to ApmReporter2.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.NEARBY_DYNAMIC_LIST, true);
                ApmReporter2.getInstance().end(ApmDataEnum.NEARBY_DYNAMIC_LIST, -2L);
                // Callers receive just the entry list and never see the rest of the response
                // object.
                List resultList = result.getTangFeedList();
                if (callback != null)
                    callback.onSuccess(resultList);
            }

            public void onError(int errorCode, String msg, ProtocolError error)
            {
                if (callback != null)
                    callback.onFail(errorCode, msg, error);
            }
        });
    }

    // Leaves the location parameters out before delegating.
    @Override
    protected synchronized String buildKey(String host, Map<String ,Object> params) {
        // The TreeMap copy leaves the caller's map untouched and orders the keys. For example, two
        // requests that differ only in latitude, 30.1 versus 30.2, give super.buildKey identical
        // maps.
        Map decryParams = new java.util.TreeMap(params);
        decryParams.remove("longitude");
        decryParams.remove("latitude");

        return super.buildKey(host, decryParams);
    }

    public void loadDynamic(int playerId, int page, int pageSize, final DynamicListCallback callback)
    {
        addParam("playerId", Integer.valueOf(playerId));
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        // This uses the same config key as the location variant, but no URL is passed here;
        // execute is given only the key.
        ConfigKey configKey = UrlConfigKeys.neighborGetTangFeedList;
        JsonEntityCallback callBack = new JsonEntityCallback<GetNearbyDynamicList>(GetNearbyDynamicList.class)
        {
            @Override
            public void onResponse(GetNearbyDynamicList result, boolean isFromCache)
            {
                // Like the location variant, this forwards only the list, but it records nothing
                // in ApmReporter2.
                List resultList = result.getTangFeedList();
                if (callback != null)
                    callback.onSuccess(resultList);
            }

            public void onError(int errorCode, String msg, ProtocolError error)
            {
                if (callback != null)
                    callback.onFail(errorCode, msg, error);
            }
        };
        // The callback is registered first, and execute then starts the request for the config
        // key.
        setCallback(callBack);
        execute(configKey);
    }

    protected boolean isEnabled()
    {
        // This is true only for page 1: page 1 gives true and page 2 gives false. Because
        // loadDynamic leaves the field alone, the result follows the last location load.
        return this.page == 1;
    }

    /**
     * Names the APM metric for this protocol, the same one loadDynamicByLocation marks as
     * successful.
     */
    protected ApmDataEnum getApmDataEnum()
    {
        return ApmDataEnum.NEARBY_DYNAMIC_LIST;
    }

    public NearbyDynamicProtocol(Context context) {
        super(context);
    }

    /**
     * The success value is a List<NearbyDynamicEntity>, not the full GetNearbyDynamicList.
     */
    public static abstract interface DynamicListCallback extends
    ProtocolListener<List<NearbyDynamicEntity>> {
    }
}
