/*
 * Submits a participant registration for an activity and returns the parsed AddParticipantResult,
 * or the failure, through an optional AddParticipantCallback. Each call is sent over the network,
 * with no saved-data path and no isCacheable override.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.AddParticipantResult;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 报名（增补选手）
 */
public class AddParticipantProtocol extends BaseProtocol {

    public AddParticipantProtocol(Context context) {
        super(context);
    }

    /**
     * All seven values are put as parameters under their own names before sending. The String
     * arguments name, mobilePhone and headImg are not checked here, so a null is handed to
     * putParam as is.
     */
    public void addParticipant(int playerId, int activityId, String name, int gender, String mobilePhone, String headImg, int organizationId, final AddParticipantCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        putParam("name", name);
        putParam("gender", gender);
        putParam("mobilePhone", mobilePhone);
        putParam("headImg", headImg);
        putParam("organizationId", organizationId);
        ConfigKey configKey = AuditionConfigKeys.ADD_PARTICIPANT;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<AddParticipantResult>(AddParticipantResult.class) {
            @Override
            public void onSuccess(AddParticipantResult object, boolean fromSaveData) {
                // The result object is passed on without inspection; any status inside
                // AddParticipantResult is left for the caller to read.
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

    public interface AddParticipantCallback extends ProtocolCallback<AddParticipantResult> {
    }

}
