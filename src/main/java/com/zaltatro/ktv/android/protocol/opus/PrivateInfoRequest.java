/*
 * Fetches one viewer's private data for an opus. request adds opusId and opusPlayerId as
 * parameters and sends them to the URL derived from opusPrivateInfoV2. It forwards the parsed
 * SGetOpusPrivateInfo or the failure to the listener when one is given.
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
 * 作品私有数据
 */
public class PrivateInfoRequest extends BaseProtocol {

    public PrivateInfoRequest(Context context) {
        super(context);
    }

    public interface PrivateInfoCallback extends ProtocolListener<SGetOpusPrivateInfo> {
    }

    /**
     * The viewer's private data of an opus (praise, favorite).
     */
    public void request(long opusId, long opusPlayerId, final PrivateInfoCallback callback) {
        addParam("opusId", opusId);
        // Both ids are sent exactly as given; the method does not check that either one is
        // non-zero.
        addParam("opusPlayerId", opusPlayerId);
        ConfigKey configKey = UrlConfigKeys.opusPrivateInfoV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetOpusPrivateInfo>(SGetOpusPrivateInfo.class) {

                    @Override
                    public void onSuccess(SGetOpusPrivateInfo result, boolean fromCache) {
                        // Without a listener the request still goes out and the parsed result is
                        // dropped. The fromCache flag is never passed on.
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
