/*
 * Loads the detail of one work as an SGetOpusInfo_V3 and forwards the result or the failure to an
 * optional callback. Through request, it also loads the work's append info via an
 * OpusAppendInfoProtocol. loadOpusInfo sends opusId and fromType to the opusInfo config key. The
 * class also gives fixed answers to base hooks (the APM type, common headers, API version "01" and
 * no retry), plus a loaded flag that markLoaded sets.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import org.apache.http.Header;

public class OpusInfoRequest extends BaseProtocol {

    public OpusInfoRequest(Context context) {
        super(context);
    }

    /**
     * 请求作品详情
     *
     * @param opusId   作品id
     */
    public void loadOpusInfo(long opusId, int fromType,
                             final OpusInfoCallback callback) {
        addParam("opusId", Long.valueOf(opusId));
        // fromType is sent as the given int, with no check here.
        addParam("fromType", Integer.valueOf(fromType));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opusInfo;
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<SGetOpusInfo_V3>(SGetOpusInfo_V3.class) {
            @Override
            public void onSuccess(SGetOpusInfo_V3 t,
                          boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode,
                          String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        }, callback);
    }

    /** The opus's append info (its activity and lyric), as the activity strip of the play page reads it. */
    public interface Callback extends com.zaltatro.ktv.android.protocol.base.ProtocolListener<com.zaltatro.dto.sing.opus.OpusAppendInfo> {
    }

    public void request(long opusId, final Callback callback) {
        // A new OpusAppendInfoProtocol is built from this instance's context on each call, and its
        // success and failure are forwarded unchanged.
        new OpusAppendInfoProtocol(context).loadAppendInfo(opusId, new OpusAppendInfoProtocol.Callback() {
            @Override
            public void onSuccess(com.zaltatro.dto.sing.opus.OpusAppendInfo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

    public interface OpusInfoCallback extends ProtocolCallback<SGetOpusInfo_V3> {
    }

    @Override
    protected ApmDataEnum getApmDataType() {
        // Tags this request's monitoring data as KTV_OPUS_INFO.
        return ApmDataEnum.KTV_OPUS_INFO;
    }

    protected Header[] getHeaders() {
        return getCommonHeaders();
    }

    /**
     * Starts false; markLoaded sets it to true and nothing in this class sets it back, so isLoaded
     * stays true for the rest of the instance's life.
     */
    private boolean loaded = false;

    protected boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        loaded = true;
    }

    @Override
    protected String getApiVersion() {
        return "01";
    }

    @Override
    protected boolean shouldRetry() {
        // Always false here, whatever the failure.
        return false;
    }


}
