/*
 * Loads the status of one work as an SOpusStatus from the opusStatus config key and forwards the
 * result or the failure to an optional callback. Only opusId is sent, and the callback is also
 * passed to the base request along with the handler. No base hooks are overridden, so caching and
 * the rest follow the base class.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusStatusRequest extends BaseProtocol {

	public OpusStatusRequest(Context context) {
		super(context);
	}

	/**
	 * 获取作品状态
	 */
	public void loadOpusStatus(long opusId,
			final OpusStatusCallback callback) {
		addParam("opusId", Long.valueOf(opusId));
		
		com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opusStatus;
		super.request(key, ConfigUrls.getUrl(key),
                new ResponseHandler<SOpusStatus>(SOpusStatus.class) {

                    @Override
                    public void onSuccess(SOpusStatus t, boolean isFromCache) {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    public void onFail(int errorCode, String errorMsg,
                                         ProtocolError error) {
                        // The error code, message and error object are forwarded unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }

                }, callback);
	}

	public interface OpusStatusCallback extends ProtocolCallback<SOpusStatus> {
	}

}
