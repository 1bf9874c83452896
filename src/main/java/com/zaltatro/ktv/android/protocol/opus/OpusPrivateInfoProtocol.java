/*
 * Requests the private part of an opus's v3 information. requestOpusPrivateInfo sends the opus id
 * together with the id of the opus's player to the OPUS_PRIVATE_INFO address. It passes the parsed
 * SGetOpusPrivateInfo, or the failure code, message and error, to OpusPrivateInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusPrivateInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取作品信息v3 - 私有数据
 */
public class OpusPrivateInfoProtocol extends BaseProtocol {

    public OpusPrivateInfoProtocol(Context context) {
        super(context);
    }

    public interface OpusPrivateInfoCallback extends ProtocolListener<SGetOpusPrivateInfo> {
    }

    public void requestOpusPrivateInfo(long opusId, int opusPlayerId, final OpusPrivateInfoCallback callback) {
        addParam("opusId", opusId);
        // opusPlayerId is an int while opusId is a long. Both go out as plain parameters on the
        // same request.
        addParam("opusPlayerId", opusPlayerId);

        ConfigKey configKey = UrlConfigKeys.OPUS_PRIVATE_INFO;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetOpusPrivateInfo>(SGetOpusPrivateInfo.class) {

            @Override
            public void onSuccess(SGetOpusPrivateInfo result, boolean fromCache) {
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
