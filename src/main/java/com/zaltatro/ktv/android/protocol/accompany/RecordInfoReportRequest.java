/*
 * Sends a report about one recording under the songUrlRecordInfoReport config key. The report
 * holds the song's id, hash key and name, four flags (hasHeadset, chorus, earback and useSample)
 * and three time values. All parameters are added before the request starts, and the reply, parsed
 * as a plain Object, goes to the caller's Callback without the cache flag.
 */
package com.zaltatro.ktv.android.protocol.accompany;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 录唱信息上报
 */
public class RecordInfoReportRequest extends BaseProtocol {

    public RecordInfoReportRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Reports the settings and times of a recording. A null callback is allowed.
     */
    public void send(int songId, String hashKey, String name, boolean hasHeadset, boolean chorus, boolean earbackOn, boolean useSample, long startTime, long endTime, long recordTime, final Callback callback) {
        addParam("songId", songId);
        addParam("hashKey", hashKey);
        addParam("name", name);
        addParam("hasHeadset", hasHeadset);
        addParam("chorus", chorus);
        // The parameter is named earback, not earbackOn as the Java argument is, so the server
        // receives earback.
        addParam("earback", earbackOn);
        addParam("useSample", useSample);
        // startTime, endTime and recordTime are sent exactly as given; nothing here checks that
        // endTime follows startTime or that recordTime matches their span.
        addParam("startTime", startTime);
        addParam("endTime", endTime);
        addParam("recordTime", recordTime);
        ConfigKey configKey = KtvConfigKeys.songUrlRecordInfoReport;
        // The URL comes from ConfigKeyHelper.getRequestUrl for the same key that is used as the
        // request's key.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
