/*
 * Requests push-stream information for a room from the liveroomGetPushStream endpoint and returns
 * it as a KtvPushRtmpInfo. request queues room, stream, client version, token and contact
 * parameters, and opens an APM record for KTV_PUSH_STREAM through ApmReporter2 before sending. On
 * success it marks that record successful and ends it before calling the listener. Unlike the
 * other BaseProtocol subclasses here, it resolves the URL with ConfigKeyHelper.getUrlWithParams.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.protocol.bean.KtvPushRtmpInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetPushRtmpInfoProtocol extends BaseProtocol {

    public interface Callback extends ProtocolListener<KtvPushRtmpInfo> {
    }

    public GetPushRtmpInfoProtocol(Context context) {
        super(context);
    }

    public void request(long roomId, int streamType, int contact, final Callback callback) {
        addParam("", roomId);
        addParam("streamType", streamType);
        addParam("platPid", 5);
        // The app version from NetworkUtils2 is sent as a string.
        addParam("version", String.valueOf(NetworkUtils2.getAppVersion(context)));

        addParam("category", "android");
        addParam("supportPro", 1);
        addParam("streamChannel", "");
        addParam("", "");


        // The token is read from EnvironmentHelper on every call, so a changed token is used on
        // the next request.
        addParam("token", EnvironmentHelper.getToken());
        addParam("isContact", contact);


        // startRecord and endRecord use the same key and the same -2L argument, which pairs this
        // start with the end in onSuccess.
        ApmReporter2.getInstance().startRecord(ApmDataEnum.KTV_PUSH_STREAM, -2L);
        // para is "1" when contact is 0 and "2" for any other value, so contact 1 gives "2".
        ApmReporter2.getInstance().putParam(ApmDataEnum.KTV_PUSH_STREAM,"para", contact==0 ? "1" : "2");
        ConfigKey configKey = UrlConfigKeys.liveroomGetPushStream;
        super.request(configKey, ConfigKeyHelper.getUrlWithParams(configKey), new JsonEntityCallback<KtvPushRtmpInfo>(KtvPushRtmpInfo.class) {
            @Override
            public void onSuccess(KtvPushRtmpInfo ktvPushRtmpInfo, boolean isStale) {
                // setSuccess runs before endRecord, so the flag is set while the record is still
                // open.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PUSH_STREAM, true);
                ApmReporter2.getInstance().endRecord(ApmDataEnum.KTV_PUSH_STREAM, -2L);
                if (callback != null) {
                    callback.onSuccess(ktvPushRtmpInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.KTV_PUSH_STREAM;
    }
}
