/*
 * Loads a work's append info as an OpusAppendInfo and forwards the result or the failure to an
 * optional callback. The one-argument overload delegates with refresh false. The full method picks
 * the logged-in config key when a user is logged in, otherwise the plain one, and passes refresh
 * through to the base request. The class also fixes three base hooks: cacheable, signed and not
 * gzipped.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusAppendInfoRequest extends BaseProtocol {

	public OpusAppendInfoRequest(Context context) {
		super(context);
	}

	/**
	 * 请求作品附加信息
	 */
	public void loadOpusAppendInfo(long opusId,
			final OpusAppendInfoCallback callback) {
		loadOpusAppendInfo(opusId, false, callback);
	}

	/**
	 * 请求作品附加信息
	 * 
	 * @param refresh
	 *            是否强制刷新
	 */
	public void loadOpusAppendInfo(long opusId, boolean refresh,
			final OpusAppendInfoCallback callback) {
		addParam("opusId", Long.valueOf(opusId));
		com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opusAppendInfo;
		// Login state is read at call time, so the same opusId may go to different keys before and
		// after login.
		if (UserManager.isLoggedIn()) {
			key = KtvConfigKeys.opusAppendInfoLoggedIn;
		}
		// refresh goes to the base request between the URL and the handler; its effect is decided
		// there.
		super.request(key, ConfigUrls.getUrl(key),refresh, new ResponseHandler<OpusAppendInfo>(
				OpusAppendInfo.class) {

			@Override
			public void onSuccess(OpusAppendInfo t, boolean isFromCache) {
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

	public interface OpusAppendInfoCallback extends
			ProtocolCallback<OpusAppendInfo> {
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	protected boolean isSignRequired() {
		return true;
	}
	protected boolean isGzipped() {
		return false;
	}
}
