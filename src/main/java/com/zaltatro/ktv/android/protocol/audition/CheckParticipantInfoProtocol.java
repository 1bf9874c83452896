/*
 * Asks the server to check a player's participant information for an activity. It passes the
 * parsed CheckParticipantInfoResult, or the error, to an optional CheckParticipantInfoCallback.
 * Only the network path exists; nothing is read from saved data here.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.CheckParticipantInfoResult;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 校验参赛信息
 */
public class CheckParticipantInfoProtocol extends BaseProtocol {

    public CheckParticipantInfoProtocol(Context context) {
        super(context);
    }

    public void checkParticipantInfo(int playerId, int activityId, final CheckParticipantInfoCallback callback) {
        // playerId and activityId are put before sendRequest, under the same keys the other
        // audition requests use for these IDs.
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.CHECK_PARTICIPANT_INFO;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<CheckParticipantInfoResult>(CheckParticipantInfoResult.class) {
            @Override
            public void onSuccess(CheckParticipantInfoResult object, boolean fromSaveData) {
                // Without a callback the outcome is discarded.
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
    }

    public interface CheckParticipantInfoCallback extends ProtocolCallback<CheckParticipantInfoResult> {
    }

}
