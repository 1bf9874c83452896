/*
 * Loads the v3 detail record of one opus. The class overrides three base hooks: it turns
 * encryption off, tags the request with the OPUS_INFO APM entry and gives the version "01".
 * requestOpusInfo then sends the opus id and fromType to the OPUS_INFO address and passes the
 * SGetOpusInfo_V3 result, or the failure, to OpusInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取作品信息v3
 */
public class OpusInfoProtocol extends BaseProtocol {

    public OpusInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected boolean isEncrypted() {
        return false;
    }

    @Override
    protected ApmDataEnum getApmData() {
        return ApmDataEnum.OPUS_INFO;
    }

    @Override
    protected String getVersion() {
        return "01";
    }

    public interface OpusInfoCallback extends ProtocolListener<SGetOpusInfo_V3> {
    }

    public void requestOpusInfo(long opusId, int fromType, final OpusInfoCallback callback) {
        addParam("opusId", opusId);
        addParam("fromType", fromType);

        ConfigKey configKey = UrlConfigKeys.OPUS_INFO;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetOpusInfo_V3>(SGetOpusInfo_V3.class) {

            @Override
            public void onSuccess(SGetOpusInfo_V3 result, boolean fromCache) {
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
