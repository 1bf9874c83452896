package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.task.FinishTaskResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Collects the flowers a finished task item gives.
 */
public class ReceiveTaskFlowerProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.task.url.receive_task_flower");

	public interface Callback extends ProtocolListener<FinishTaskResult> {
	}

	public ReceiveTaskFlowerProtocol(Context context) {
		super(context);
	}

	public void request(int taskItemId, int point, ProtocolListener<FinishTaskResult> callback) {
		addParam("taskItemId", taskItemId);
		addParam("point", point);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<FinishTaskResult> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<FinishTaskResult>(FinishTaskResult.class) {
			@Override
			public void onSuccess(FinishTaskResult result, boolean fromCache) {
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
