/*
 * Requests one page of a player's task records for a given ym value from the URL built by
 * getKtvUrl for the taskRecordList key. The parsed TaskRecordList reaches the caller through the
 * callback interface, whose default onSuccess hands it on to onRecordsLoaded. Failures go straight
 * to onFail.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.TaskRecordList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 任务记录
 *
 */

public class TaskRecordProtocol extends BaseProtocol {

    /**
     * Callers may override onRecordsLoaded instead of onSuccess. A callback that overrides
     * onSuccess itself bypasses onRecordsLoaded unless it calls it.
     */
    public interface TaskRecordCallback extends ProtocolListener<TaskRecordList> {
        /** The records of the asked page (null when the answer held none). */
        default void onRecordsLoaded(TaskRecordList recordList) {
        }

        @Override
        default void onSuccess(TaskRecordList result) {
            onRecordsLoaded(result);
        }
    }

    public TaskRecordProtocol(Context context) {
        super(context);
    }

    /**
     * ym, page and pageSize are sent exactly as given, with no validation or defaulting here. A
     * null callback discards the reply.
     */
    public void queryTaskRecords(int playerId, String ym, int page, int pageSize,
            final TaskRecordCallback callback) {
        addParam("playerId", playerId);
        addParam("ym", ym);
        addParam("page", page);
        addParam("pageSize", pageSize);
        final ConfigKey configKey = AuditionConfigKeys.taskRecordList;
        super.request(configKey, ConfigKeyHelper.getKtvUrl(configKey),
                new JsonEntityCallback<TaskRecordList>(TaskRecordList.class) {
                    @Override
                    public void onSuccess(TaskRecordList info, boolean isCacheData) {
                        if (callback != null) {
                            // This goes through the interface's onSuccess, so a callback that only
                            // overrides onRecordsLoaded still receives the list, null included.
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }
                });
    }
}
