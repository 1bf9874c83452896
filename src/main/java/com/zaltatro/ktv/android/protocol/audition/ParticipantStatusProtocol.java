/*
 * Queries a player's registration status within an organization. It passes the parsed
 * SuccessStatusResponse, or the error code, message and ProtocolError, to an optional
 * ParticipantStatusCallback. It sends playerId and organizationId but no activityId, goes only to
 * the network and does not override isCacheable.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.SuccessStatusResponse;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取报名状态
 */
public class ParticipantStatusProtocol extends BaseProtocol {

    public ParticipantStatusProtocol(Context context) {
        super(context);
    }

    public void getParticipantStatus(int playerId, int organizationId, final ParticipantStatusCallback callback) {
        putParam("playerId", playerId);
        putParam("organizationId", organizationId);
        ConfigKey configKey = AuditionConfigKeys.PARTICIPANT_STATUS;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<SuccessStatusResponse>(SuccessStatusResponse.class) {
            @Override
            public void onSuccess(SuccessStatusResponse object, boolean fromSaveData) {
                // A null callback drops both outcomes; the response object is not inspected here.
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

    public interface ParticipantStatusCallback extends ProtocolCallback<SuccessStatusResponse> {
    }

}
