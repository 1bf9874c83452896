/*
 * Reports a finished task by posting a player id and a task type to rankPlayerReceiveFlowers, the
 * same key ReceiveTaskFlowerProtocol uses, with the URL taken from ConfigKeyHelper.getRequestUrl.
 * The answer is parsed into a StatusResult. The callback is typed ProtocolListener<Object>, so
 * callers cast the result they receive.
 */
package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 任务上报
 */
public class ReportTaskRequest extends BaseProtocol {

    public ReportTaskRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object so that it can accept the StatusResult passed to success.
     */
    public interface ReportTaskCallback extends ProtocolListener<Object> {
    }

    /**
     * Reports a finished task of the type (2: share); the StatusResult goes to success.
     */
    public void request(long playerId, int taskType, final ReportTaskCallback callback) {
        // playerId is a long here, while ReceiveTaskFlowerProtocol takes an int.
        addParam("playerId", playerId);
        addParam("taskType", taskType);
        ConfigKey configKey = KtvConfigKeys.rankPlayerReceiveFlowers;
        // The parser reads StatusResult even though the callback's type does not name it.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<StatusResult>(StatusResult.class) {

                    @Override
                    public void onSuccess(StatusResult result, boolean fromCache) {
                        // A null callback discards both the result and the failure.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
