package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the contest's time table (sign-up, voting and result times).
 */
public class MatchTimeConfigRequest extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.competition.url.get_time_config");

	public interface MatchTimeConfigCallback extends ProtocolListener<MatchTimeConfigure> {
	}

	public MatchTimeConfigRequest(Context context) {
		super(context);
	}

	public void request(ProtocolListener<MatchTimeConfigure> callback) {
		requestEntity(callback);
	}

	public void send(ProtocolListener<MatchTimeConfigure> callback) {
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<MatchTimeConfigure> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<MatchTimeConfigure>(MatchTimeConfigure.class) {
			@Override
			public void onSuccess(MatchTimeConfigure result, boolean fromCache) {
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
