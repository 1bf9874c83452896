/*
 * Files a report against another user. report sets six params, requests the URL that
 * ConfigKeyHelper.getUrlLegacy gives for chatReportPrivateChat, and passes the server's Boolean
 * result or the failure to a ReportCallback. Callback is a subtype of ReportCallback, so an
 * instance of either can be passed in.
 */
package com.zaltatro.ktv.android.protocol.chat;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 举报
 */
public class ReportProtocol extends BaseProtocol {

    public ReportProtocol(Context context) {
        super(context);
    }

    /**
     * 举报
     * @param playerId 用户ID
     * @param targetId 对方Id
     * @param comparisonValue 举报对象的id
     * @param reportType 举报的类别
     * @param contact 联系方式
     * @param content 举报内容
     * @param callback 回调
     */
    public void report(int playerId, int targetId, long comparisonValue, int reportType, String contact, String content, final ReportCallback callback) {
        // The keys go out exactly as written, all lowercase except reportType, unlike the
        // camel-case keys the other requests here use, so renaming them changes what the server
        // receives.
        addParam("playerid", playerId);
        addParam("targetid", targetId);
        addParam("comparisonvalue", comparisonValue);
        addParam("reportType", reportType);
        addParam("contact", contact);
        addParam("content", content);

        // Unlike the other chat requests, this URL comes from getUrlLegacy rather than getUrl.
        super.request(UrlConfigKeys.chatReportPrivateChat, ConfigKeyHelper.getUrlLegacy(UrlConfigKeys.chatReportPrivateChat), new JsonEntityCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean aBoolean, boolean b) {
                // The parsed Boolean is forwarded unchanged; with a null callback the result is
                // dropped.
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    /** The result under the name the feedback page uses. */
    public interface Callback extends ReportCallback {
    }

    public interface ReportCallback extends ProtocolListener<Boolean> {
    }
}
