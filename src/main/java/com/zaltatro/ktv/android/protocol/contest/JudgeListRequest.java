/*
 * Fetches the full judge list with no parameters and forwards the parsed JudgeListInfo, or the
 * failure, to an optional Callback. It uses the judgeList key from AuditionConfigKeys rather than
 * the paged endpoint. Both cache overrides return true.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委列表请求
 * 
 *
 */
public class JudgeListRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<JudgeListInfo> {
	}

	public JudgeListRequest(Context context) {
		super(context);
	}

	public void loadJudgeList(final Callback callback) {
		final ConfigKey key = AuditionConfigKeys.judgeList;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<JudgeListInfo>(JudgeListInfo.class) {

					// The isCache flag is dropped, so the callback sees cached and fresh lists
					// alike.
					@Override
					public void onSuccess(JudgeListInfo result,
							boolean isCache) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ProtocolError protocolError) {
						if (callback != null) {
							callback.onFail(errorCode, msg, protocolError);
						}
					}
				});
	}

	/**
	 * Returns true for every call; with no parameters, every call asks for the same data.
	 */
	@Override
	protected boolean shouldUseCache() {
		return true;
	}
	
	@Override
	protected boolean shouldSaveCache() {
		return true;
	}
}
