/*
 * Queries the honor data of an opus and delivers it as OpusHonorInfo. requestOpusHonor builds and
 * sends the request. requestHonor and the Callback interface offer the same path under another
 * name: Callback is an OpusHonorListener, so it is passed straight through.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusHonorInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 作品歌曲精彩片段
 *
 */
public class OpusHonorRequest extends BaseProtocol {

    public OpusHonorRequest(Context context) {
        super(context);
        // setOption(true) runs in the constructor, before any request, so it applies to every call
        // made through this instance.
        setOption(true);
    }

    public void requestOpusHonor(long opusId, OpusHonorListener listener) {

        addParam("opusId", opusId);

        ConfigKey url = KtvConfigKeys.rankUrlLbsOpusHonorQuery;
        // The URL comes from ConfigUrls.getAltUrl for the rank config key, and only the opus id is
        // sent.
        super.request(url, ConfigUrls.getAltUrl(url),
                new ResponseHandler<OpusHonorInfo>(
                        OpusHonorInfo.class
                ) {
                    @Override
                    public void onSuccess(OpusHonorInfo result, boolean fromCache) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }
        );
    }

    /** The honor result under the name the play page uses. */
    public interface Callback extends OpusHonorListener {
    }

    public void requestHonor(long opusId, Callback callback) {
        // No wrapping is needed because the callback already implements OpusHonorListener. A null
        // callback therefore behaves exactly like a null listener.
        requestOpusHonor(opusId, callback);
    }

    public interface OpusHonorListener extends ProtocolCallback<OpusHonorInfo> {

    }

}
