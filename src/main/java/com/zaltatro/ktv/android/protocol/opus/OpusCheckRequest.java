/*
 * Sends an opus id and its audio hash to the server for a content check and reports the Boolean
 * verdict. checkOpusHash is the single entry point. It adds both parameters and lets BaseProtocol
 * perform the call, with the anonymous handler forwarding the outcome.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 唱唱校验音频内容
 *
 */
public class OpusCheckRequest extends BaseProtocol {

    public OpusCheckRequest(Context context) {
        super(context);
    }

    /**
     * opusHash is added exactly as given; no null or empty check is made before sending.
     */
    public void checkOpusHash(long opusId, String opusHash, OpusCheckListener listener) {

        addParam("opusId", opusId);
        addParam("opusHash", opusHash);

        ConfigKey url = KtvConfigKeys.opusUrlForwardCountV2;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // Success and failure each reach the listener only when one was supplied;
                        // otherwise the outcome is discarded.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                });
    }

    public interface OpusCheckListener extends ProtocolCallback<Boolean> {

    }
}
