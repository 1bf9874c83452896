/*
 * Requests the privilege list for a judge level and hands the parsed JudgePrivilegeList to a
 * listener. The player id is optional: it is added only when positive, while the level id is
 * always sent. The request always goes through super.request, and the overridden hooks set caching
 * allowed, retry off and login required.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgePrivilegeList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委权益列表
 */
public class JudgePrivilegeListRequest extends BaseProtocol {
    public JudgePrivilegeListRequest(Context context) {
        super(context);
    }

    public void requestJudgePrivilegeList(int playerId, int judgeLevelId, final JudgePrivilegeListCallback listener) {
        // A zero or negative id leaves playerId out entirely. For example, playerId 0 sends only
        // judgeLevelId, while playerId 5 sends both.
        if (playerId > 0) {//playerId大于0时才传
            addParam("playerId", playerId);
        }
        addParam("judgeLevelId", judgeLevelId);
        ConfigKey configKey = AuditionConfigKeys.judgePrivilegeList;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Relays success or failure to the listener; both are dropped if the listener is null.
        super.request(configKey, url, new JsonEntityCallback<JudgePrivilegeList>(JudgePrivilegeList.class) {

            @Override
            public void onSuccess(JudgePrivilegeList type, boolean isChange) {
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
        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        // Login is still demanded even when playerId is left out.
        return true;
    }

    public static interface JudgePrivilegeListCallback extends ProtocolListener<JudgePrivilegeList> {
    }
}
