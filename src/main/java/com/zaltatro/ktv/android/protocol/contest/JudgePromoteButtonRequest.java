/*
 * Fetches the judge song-promotion card buttons. loadJudgePromoteButtons sends no parameters under
 * the judgePromoteButtons key and forwards the parsed JudgePromoteButtonList, or the failure, to
 * an optional Callback. No cache or retry overrides appear, so those follow the BaseProtocol
 * defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgePromoteButtonList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委推歌卡牌请求
 * 
 *
 */
public class JudgePromoteButtonRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<JudgePromoteButtonList> {

	}
	
	public JudgePromoteButtonRequest(Context context) {
		super(context);
	}
	
	public void loadJudgePromoteButtons(final Callback callback) {
		final ConfigKey key = AuditionConfigKeys.judgePromoteButtons;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<JudgePromoteButtonList>(JudgePromoteButtonList.class) {

					// With a null callback the call still runs, but the parsed list is dropped.
					@Override
					public void onSuccess(JudgePromoteButtonList result,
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
	
}
