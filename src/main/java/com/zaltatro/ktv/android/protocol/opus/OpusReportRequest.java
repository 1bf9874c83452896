/*
 * Reports an opus to the server with a report type and optional text and contact details, and
 * returns a Boolean result. reportOpus fills the parameters and leaves out the optional ones when
 * they are empty. It then sends the request and forwards the outcome to the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 举报作品
 *
 */
public class OpusReportRequest extends BaseProtocol {

    public OpusReportRequest(Context context) {
        super(context);
    }

    public void reportOpus(long opusId, String contents, int reportType, String contact, OpusReportListener listener) {

        addParam("opusId", opusId);
        // TextUtils.isEmpty treats null and "" alike. A report with no text therefore has no
        // contents parameter at all, rather than an empty one.
        if (!TextUtils.isEmpty(contents)) {
            addParam("contents", contents);
        }
        addParam("reportType", reportType);
        // The same rule applies to contact, while opusId and reportType are always sent.
        if (!TextUtils.isEmpty(contact)) {
            addParam("contact", contact);
        }

        ConfigKey url = KtvConfigKeys.opusUrlReportOpusV2;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // The listener is optional; when it is null the report is still submitted.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }, listener);
    }

    public interface OpusReportListener extends ProtocolCallback<Boolean> {

    }

}
