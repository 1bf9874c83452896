/*
 * Loads a player's tasks from the task endpoint as one TaskEntity and hands it to the callback.
 * Only the player id is sent. execute receives the config key, the URL resolved from that key, a
 * handler typed to TaskEntity, and the callback.
 */
package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class TaskEntityProtocol extends BaseProtocol {

    public TaskEntityProtocol(Context context) {
        super(context);
    }

    public void requestTaskEntity(long playerId, final TaskEntityCallback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.rankPlayerTaskList;
        // The URL comes from ConfigUrls.getTaskUrl, the same table the two finish-task requests
        // use.
        String requestUrl = ConfigUrls.getTaskUrl(configKey);

        execute(configKey, requestUrl, new ResponseHandler<TaskEntity>(TaskEntity.class) {

            @Override
            public void onSuccess(TaskEntity taskEntity, boolean fromCache) {
                // A null callback is allowed. fromCache is ignored, so cached and fresh task data
                // reach the caller alike.
                if (callback != null) {
                    callback.onSuccess(taskEntity);
                }
            }

            @Override
            public void onFailure(int errCode, String desc, ProtocolError error) {
                // Failures are forwarded unchanged with their code, text and category.
                if (callback != null) {
                    callback.onFailure(errCode, desc, error);
                }
            }
        }, callback);
    }

    /**
     * Marker interface that fixes ProtocolCallback's result type to TaskEntity.
     */
    public interface TaskEntityCallback extends ProtocolCallback<TaskEntity> {

    }
}
