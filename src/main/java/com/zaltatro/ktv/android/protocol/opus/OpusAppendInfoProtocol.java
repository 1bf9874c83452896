/*
 * Fetches the append info of one opus, choosing the endpoint by login state and parsing the reply
 * into OpusAppendInfo.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusAppendInfoProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<OpusAppendInfo> {
	}

	public OpusAppendInfoProtocol(Context context) {
		super(context);
	}

	/**
	 * Only opusId is sent. The login state is read once per call, so a change in login between
	 * calls switches the endpoint on the next call.
	 */
	public void loadAppendInfo(long opusId, final Callback callback) {
		addParam("opusId", opusId);
		// Signed-out users get the opusGetAppendInfo2Cdn key. The check below swaps in
		// opusGetAppendInfo only when AccountManager reports a login, so the URL is resolved only
		// after the choice is final.
		ConfigKey configKey = UrlConfigKeys.opusGetAppendInfo2Cdn;
		if (AccountManager.isLogin()) {
			configKey = UrlConfigKeys.opusGetAppendInfo;
		}
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<OpusAppendInfo>(OpusAppendInfo.class) {
			@Override
			public void onSuccess(OpusAppendInfo result, boolean changeState) {
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}
}
