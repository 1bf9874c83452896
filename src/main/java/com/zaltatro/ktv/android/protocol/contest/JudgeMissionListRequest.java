/*
 * Requests the mission list for a player at a given judge level and passes the parsed
 * JudgeMissionList to a listener. Both ids are sent unconditionally and the request always goes
 * through super.request. The overrides tell the base class that caching is allowed, retry is off
 * and login is required.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeMissionList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class JudgeMissionListRequest extends BaseProtocol {
    public JudgeMissionListRequest(Context context) {
        super(context);
    }

    /**
     * Adds both parameters before dispatch so they are part of the request built by super.request;
     * neither id is range-checked.
     */
    public void requestJudgeMissionList(int playerId, int judgeLevelId, final JudgeMissionListCallback listener) {
        addParam("playerId", playerId);
        addParam("judgeLevelId", judgeLevelId);//to 评委等级ID
        ConfigKey configKey = AuditionConfigKeys.judgeMissionList;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Forwards the result or the failure to the listener, skipping the call when the listener
        // is null.
        super.request(configKey, url, new JsonEntityCallback<JudgeMissionList>(JudgeMissionList.class) {

            @Override
            public void onSuccess(JudgeMissionList type, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

        });
    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    @Override
    protected boolean isRetryEnabled() {
        // Disables the base class's retry for this request.
        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    public static interface JudgeMissionListCallback extends ProtocolListener<JudgeMissionList> {
    }
}
