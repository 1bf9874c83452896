/*
 * Loads a work's gift hot value as a GiftHotValue and forwards the result or the failure to an
 * optional callback, choosing between two config keys by the loadLog flag.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.GiftHotValue;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class GiftHotValueRequest extends BaseProtocol {

	public GiftHotValueRequest(Context context) {
		super(context);
	}

	/**
	 * 作品礼物热值
	 */
	public void loadGiftHotValue(long opusId, boolean loadLog,
			final GiftHotValueCallback callback) {
		addParam("opusId", Long.valueOf(opusId));
		// Starts with the with-log key and swaps to the plain one only when loadLog is false:
		// loadLog true uses giftHotValueWithLog, and false uses giftHotValue. The opusId parameter
		// is the same either way.
		com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.giftHotValueWithLog;
		if (!loadLog) {
			key = KtvConfigKeys.giftHotValue;
		}
		super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<GiftHotValue>(
				GiftHotValue.class) {

			@Override
			public void onSuccess(GiftHotValue t, boolean isFromCache) {
				// A null callback means the outcome is not delivered.
				if (callback != null) {
					callback.onSuccess(t);
				}
			}

			public void onFail(int errorCode, String errorMsg,
						  ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMsg, error);
				}
			}

		});
	}

	public interface GiftHotValueCallback extends
			ProtocolCallback<GiftHotValue> {
	}
}
