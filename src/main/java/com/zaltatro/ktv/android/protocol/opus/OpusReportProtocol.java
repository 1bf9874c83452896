/*
 * Files a report against an opus. report adds opusId, contents, reportType and contact as
 * parameters and sends them to the URL derived from opusUrlReportOpusV2. It then hands the Boolean
 * answer or the failure to the listener, if there is one.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 举报作品
 */
public class OpusReportProtocol extends BaseProtocol {

    public OpusReportProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Boolean> {
    }

    /**
     * Reports an opus with the reason and the reporter's contact.
     */
    public void report(long opusId, String contents, int reportType, String contact, final Callback callback) {
        addParam("opusId", opusId);
        // contents and contact are sent exactly as given, with no null or length checks in this
        // method.
        addParam("contents", contents);
        addParam("reportType", reportType);
        addParam("contact", contact);
        ConfigKey configKey = KtvConfigKeys.opusUrlReportOpusV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // A null listener still lets the report go out; the Boolean and the
                        // fromCache flag are dropped.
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
