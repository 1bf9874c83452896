/*
 * Loads a player's TaskEntity from the rankPlayerTaskList endpoint. The single request method adds
 * playerId, issues the call and passes the parsed result or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Loads the task centre's list of the day's tasks for a player.
 */
public class TaskListProtocol extends BaseProtocol {

	/**
	 * An empty subtype of ProtocolListener<TaskEntity>, so it can be passed to request.
	 */
	public interface Callback extends ProtocolListener<TaskEntity> {
	}

	public TaskListProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, final ProtocolListener<TaskEntity> callback) {
		// playerId is added before the request is issued so that it goes with it.
		addParam("playerId", playerId);
		ConfigKey configKey = KtvConfigKeys.rankPlayerTaskList;
		// The URL comes from ConfigUrls.getTaskUrl here, not getUrl as in the other protocols.
		super.request(configKey, ConfigUrls.getTaskUrl(configKey), new JsonEntityCallback<TaskEntity>(TaskEntity.class) {
			@Override
			public void onSuccess(TaskEntity result, boolean fromCache) {
				// A null listener drops the result, and fromCache is not passed on.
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
