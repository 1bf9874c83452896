/*
 * Loads pages of a tang's register records as a GetNearbyDynamicList, with or without the caller's
 * coordinates, and hands the whole response to a TangDynamicCallback. requestTangFeeds and
 * requestTangFeedsNearby simply forward to the two loaders. The location path uses request with
 * the nearby URL, stores the page and flags TANG_DYNAMIC_LIST success. The plain path registers a
 * callback and calls execute. buildKey receives the parameters without coordinates, and isEnabled
 * is true only while the stored page is 1.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetNearbyDynamicList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;

public class TangDynamicProtocol extends BaseProtocol
{
    /**
     * Set only by loadTangDynamicByLocation, and therefore also by requestTangFeedsNearby. It is 0
     * until then and is read by isEnabled.
     */
    private int page;

    public void loadTangDynamicByLocation(int userId, final int page, long tangId, double longitude, double latitude, final TangDynamicCallback callback)
    {
        this.page = page;
        addParam("playerId", Integer.valueOf(userId));
        addParam("page", Integer.valueOf(page));
        // The page size is fixed at 20 on both paths. Callers cannot choose it, unlike in
        // NearbyDynamicProtocol.
        addParam("pageSize", Integer.valueOf(20));
        addParam("tangId", Long.valueOf(tangId));
        addParam("longitude", Double.valueOf(longitude));
        addParam("latitude", Double.valueOf(latitude));
        ConfigKey configKey = UrlConfigKeys.neighborGetTangRegisterRecordListV02Src;
        super.request(configKey, ConfigKeyHelper.getNearbyUrl(configKey), new JsonEntityCallback<GetNearbyDynamicList>(GetNearbyDynamicList.class)
        {
            @Override
            public void onResponse(GetNearbyDynamicList result, boolean isFromCache)
            {
                // Success is flagged before the TANG_DYNAMIC_LIST measurement is ended. The plain
                // path does not report these calls.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.TANG_DYNAMIC_LIST, true);
                ApmReporter2.getInstance().end(ApmDataEnum.TANG_DYNAMIC_LIST, -2L);
                // The callback gets the full response, not just its list, unlike in
                // NearbyDynamicProtocol.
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

    // Leaves the location parameters out before delegating.
    @Override
    protected synchronized String buildKey(String host, Map<String ,Object> params) {
        // Working on a sorted TreeMap copy keeps the caller's map intact. For example, the same
        // player, page and tangId at two different positions give super.buildKey the same map.
        Map decryParams = new java.util.TreeMap(params);
        decryParams.remove("longitude");
        decryParams.remove("latitude");

        return super.buildKey(host, decryParams);
    }

    public void loadTangDynamic(int userId, int page, long tangId, final TangDynamicCallback callback)
    {
        addParam("playerId", Integer.valueOf(userId));
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(20));
        // The tangId is sent as a Long in the same way as on the location path, so the two paths
        // differ only by the coordinates and the reporting.
        addParam("tangId", Long.valueOf(tangId));
        ConfigKey configKey = UrlConfigKeys.neighborGetTangRegisterRecordListV02Src;
        JsonEntityCallback callBack = new JsonEntityCallback<GetNearbyDynamicList>(GetNearbyDynamicList.class)
        {
            @Override
            public void onResponse(GetNearbyDynamicList result, boolean isFromCache)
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
        // The callback is registered before execute starts the request; no URL is passed on this
        // path.
        setCallback(callBack);
        execute(configKey);
    }

    protected boolean isEnabled()
    {
        // For example, after requestTangFeedsNearby with page 1 this returns true, and after page
        // 3 it returns false. Calls to loadTangDynamic leave the answer unchanged.
        return this.page == 1;
    }

    protected ApmDataEnum getApmDataEnum()
    {
        // Names the metric that the location path marks as successful.
        return ApmDataEnum.TANG_DYNAMIC_LIST;
    }

    public void requestTangFeeds(int userId, int page, long tangId, TangDynamicCallback callback) {
        // This alias takes no location and does not change the stored page.
        loadTangDynamic(userId, page, tangId, callback);
    }

    public void requestTangFeedsNearby(int userId, int page, long tangId, double longitude, double latitude, TangDynamicCallback callback) {
        // Because this forwards to the location loader, it also updates the page that isEnabled
        // reads.
        loadTangDynamicByLocation(userId, page, tangId, longitude, latitude, callback);
    }

    public TangDynamicProtocol(Context context) {
        super(context);
    }

    /**
     * Adds no methods; the success value is the full GetNearbyDynamicList.
     */
    public static abstract interface TangDynamicCallback extends ProtocolListener<GetNearbyDynamicList>
    {
    }
}
