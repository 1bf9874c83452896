/*
 * Queries the status of one opus by its id and passes the result on. requestOpusStatus puts only
 * opusId on the protocol and sends it to the address configured for OPUS_STATUS. The
 * JsonEntityCallback reads the reply as SOpusStatus before handing it to OpusStatusCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 *  作品状态。
 */
public class OpusStatusProtocol extends BaseProtocol {

    public OpusStatusProtocol(Context context) {
        super(context);
    }

    public interface OpusStatusCallback extends ProtocolListener<SOpusStatus> {
    }

    /**
     * No local check is made on opusId. Zero or negative values are sent as given.
     */
    public void requestOpusStatus(long opusId, final OpusStatusCallback callback) {
        addParam("opusId", opusId);

        ConfigKey configKey = UrlConfigKeys.OPUS_STATUS;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey),
                new JsonEntityCallback<SOpusStatus>(SOpusStatus.class) {

                    @Override
                    public void onSuccess(SOpusStatus result, boolean fromCache) {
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
