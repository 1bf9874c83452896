/*
 * Reports one listen of an opus. report adds opusId, duration, source and listenType as parameters
 * and sends them to the URL derived from opus8RecordListenV2. It forwards the untyped answer or
 * the failure to the listener, which may be null.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品收听上报
 */
public class OpusListenProtocol extends BaseProtocol {

    public OpusListenProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Records that an opus was listened to; a null callback is allowed.
     */
    public void report(long opusId, int duration, String source, int listenType, final Callback callback) {
        addParam("opusId", opusId);
        // duration is sent as the int it is given. No range is checked, so zero or negative values
        // reach the server unchanged.
        addParam("duration", duration);
        addParam("source", source);
        addParam("listenType", listenType);
        ConfigKey configKey = UrlConfigKeys.opus8RecordListenV2;
        // The answer is parsed as a plain Object, so the listener gets no typed fields. The
        // fromCache flag is not forwarded.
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
