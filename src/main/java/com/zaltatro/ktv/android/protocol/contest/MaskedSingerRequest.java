/*
 * Fetches the current masked singer information under the maskedSingers key, with no parameters.
 * It forwards the parsed MaskedSingerList, or the failure, to an optional Callback. Both cache
 * hooks return true, so the base class is told to serve and store cached copies.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MaskedSingerList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 请求当前面具歌手信息
 * 
 *
 */
public class MaskedSingerRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<MaskedSingerList> {
	}

	public MaskedSingerRequest(Context context) {
		super(context);
	}

	public void loadMaskedSingers(final Callback callback) {
		final ConfigKey key = AuditionConfigKeys.maskedSingers;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<MaskedSingerList>(MaskedSingerList.class) {

					@Override
					public void onSuccess(MaskedSingerList result,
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

	protected boolean shouldUseCache() {
		return true;
	}
	
	protected boolean shouldSaveCache() {
		return true;
	}
}
