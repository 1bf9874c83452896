/*
 * Fetches the contest configuration, which takes no parameters, and offers it through two callback
 * styles. loadCompetitionConfig issues the request under the competitionConfig key and forwards
 * the parsed CompetitionConfig, or the failure, to a typed Callback.
 * request(CompetitionConfigCallback) wraps that call and relays the outcome through the listener's
 * success and fail methods. Null callbacks are ignored at both levels.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.CompetitionConfig;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 比赛配置信息
 * 
 *
 */
public class CompetitionConfigRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<CompetitionConfig> {
	}

	public CompetitionConfigRequest(Context context) {
		super(context);
	}

	public void loadCompetitionConfig(final Callback callback) {
		// No addParam call comes before this request, so it sends no parameters of its own.
		final ConfigKey key = AuditionConfigKeys.competitionConfig;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<CompetitionConfig>(CompetitionConfig.class) {

					@Override
					public void onSuccess(CompetitionConfig result,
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

	/** Receives the CompetitionConfig through success, or the failure. */
	public interface CompetitionConfigCallback extends ProtocolListener<Object> {
	}

	/** loadCompetitionConfig with a success/fail callback. */
	public void request(final CompetitionConfigCallback callback) {
		// Delegating to loadCompetitionConfig keeps a single request path. The adapter only turns
		// the typed onSuccess and onFail calls into the listener's success and fail calls, passing
		// the CompetitionConfig through unchanged as an Object.
		loadCompetitionConfig(new Callback() {
			@Override
			public void onSuccess(CompetitionConfig result) {
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
