/*
 * Sends a sync-state report (region, material, type and state) to the address configured under the
 * sync-report key, and nothing comes back to the caller. report adds the four values as request
 * parameters and then issues one request. Its success and failure handlers both do nothing, so
 * neither the answer nor a failure is seen outside this class.
 */
package com.zaltatro.ktv.android.protocol.report;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 同步上报
 */
public class ReportApi extends BaseProtocol {

    public ReportApi(Context context) {
        super(context);
    }

    /**
     * Reports a synced region/material state.
     */
    public void report(String region, String material, int type, int state) {
        addParam("region", region);
        addParam("material", material);
        addParam("type", type);
        addParam("state", state);
        // The same key is passed twice: once as the request's key, and once through
        // ConfigKeyHelper.getRequestUrl as the source of its URL.
        ConfigKey configKey = KtvConfigKeys.commonUrlSyncReport;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // The answer is not used.
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A failed report is dropped.
                    }
                });
    }
}
