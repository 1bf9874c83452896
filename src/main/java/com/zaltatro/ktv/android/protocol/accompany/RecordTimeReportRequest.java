/*
 * Reports the time span of one recording under the songUrlRecordTimeReport config key, sending the
 * song and singer ids, the start and end times and the recorded length. send adds the five
 * parameters and then starts the request. The JSON reply is parsed as a plain Object and forwarded
 * to the caller's Callback without the cache flag.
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
 * 录唱时长上报
 */
public class RecordTimeReportRequest extends BaseProtocol {

    public RecordTimeReportRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Reports the time span of a recording; -1 ids stand for no song. A null callback is allowed.
     */
    public void send(int songId, int singerId, long startTime, long endTime, long recordLength, final Callback callback) {
        // Ids are sent unchanged, so a -1 from the caller reaches the server as -1.
        addParam("songId", songId);
        addParam("singerId", singerId);
        addParam("startTime", startTime);
        addParam("endTime", endTime);
        // recordLength is sent as the caller gives it; it is not derived here from endTime minus
        // startTime.
        addParam("recordLength", recordLength);
        ConfigKey configKey = KtvConfigKeys.songUrlRecordTimeReport;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // Failures are passed on with their code, message and ProtocolError
                        // unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
