/*
 * Updates an opus's description on the server and reports whether the change succeeded as a
 * Boolean. updateOpusDesc sends the opus id, the new text and the owner's id together. It then
 * forwards the handler's success or failure to the listener.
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
 * 作品简介修改请求
 *
 */
public class OpusDescRequest extends BaseProtocol {

    public OpusDescRequest(Context context) {
        super(context);
    }

    /**
     * The owner id comes from the caller rather than from UserManager, so the caller decides whose
     * opus is named in the update.
     */
    public void updateOpusDesc(long opusPlayerId, long opusId, String opusDesc, OpusDescListener listener) {

        addParam("opusId", opusId);
        addParam("opusDesc", opusDesc);    // 描述
        addParam("opusPlayerId", opusPlayerId);    // 作品拥有者id

        ConfigKey url = KtvConfigKeys.opusUrlForwardV2;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // Both callbacks are skipped when the listener is null; the update itself
                        // is still sent.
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

    public interface OpusDescListener extends ProtocolCallback<Boolean> {

    }
}
