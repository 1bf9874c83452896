/*
 * Posts a player id and a task type to the rankPlayerReceiveFlowers endpoint and parses the answer
 * into a FinishTaskResult. request adds both params and calls requestEntity. requestEntity looks
 * up the URL through ConfigUrls and passes the success or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.task.FinishTaskResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Collects the flowers a finished task of the player gives (by the task's type).
 */
public class ReceiveTaskFlowerProtocol extends BaseProtocol {

	/** The request's address key (领花); its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = KtvConfigKeys.rankPlayerReceiveFlowers;

	/**
	 * An empty subtype of ProtocolListener<FinishTaskResult>, so it can be passed to request.
	 */
	public interface Callback extends ProtocolListener<FinishTaskResult> {
	}

	public ReceiveTaskFlowerProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, int taskType, ProtocolListener<FinishTaskResult> callback) {
		// Both params are set before requestEntity sends the request.
		addParam("playerId", playerId);
		addParam("taskType", taskType);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<FinishTaskResult> callback) {
		ConfigKey configKey = CONFIG_KEY;
		// The URL is looked up from CONFIG_KEY on each call. The JSON is parsed into
		// FinishTaskResult, and fromCache is discarded.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<FinishTaskResult>(FinishTaskResult.class) {
			@Override
			public void onSuccess(FinishTaskResult result, boolean fromCache) {
				// A null listener is allowed, and the result is then ignored.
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
