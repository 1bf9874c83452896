/*
 * Sends a source report (user id, source, media type and module type) to the address configured
 * under the source-report key, with no result for the caller. report adds the four parameters and
 * then issues one request. The request's success and failure handlers are empty, so nothing the
 * server answers, and no failure, reaches the caller.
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
 * 来源上报
 */
public class SourceReportApi extends BaseProtocol {

    public SourceReportApi(Context context) {
        super(context);
    }

    /**
     * Reports where the user came from (scheme source, media and module).
     */
    public void report(String userId, String source, int mediaType, int moduleType) {
        addParam("userId", userId);
        addParam("source", source);
        addParam("mediaType", mediaType);
        addParam("moduleType", moduleType);
        // The key is given twice: as the request's key, and, resolved by
        // ConfigKeyHelper.getRequestUrl, as its URL.
        ConfigKey configKey = KtvConfigKeys.commonUrlSourceReport;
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
