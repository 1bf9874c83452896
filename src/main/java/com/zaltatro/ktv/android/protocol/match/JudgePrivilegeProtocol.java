/*
 * Fetches the privileges for a judge level as a JudgePrivilegeList and forwards them to a
 * Callback. requestPrivileges always adds judgeLevelId, adds playerId only when it is positive,
 * and resolves the URL from ConstantKeys.judgePrivilegeKey. It then sends through the
 * three-argument request with the wrapping handler. The overrides require login, allow caching and
 * turn retries off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgePrivilegeList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgePrivilegeProtocol extends BaseProtocol {
    public JudgePrivilegeProtocol(Context ctx) {
        super(ctx);
    }

    public void requestPrivileges(long playerId, int judgeLevelId, final Callback callback) {
        // Only ids above 0 are sent. With playerId 0 or -1 the parameter is left out and the
        // request carries judgeLevelId alone.
        if (playerId > 0) {
            addParam("playerId", playerId);
        }
        addParam("judgeLevelId", judgeLevelId);

        final ConfigKey configKey = ConstantKeys.judgePrivilegeKey;
        String url = ConfigUrls.getUrl(configKey);
        // Null callbacks are tolerated, since each branch forwards only when one was given.
        ResponseHandler handler = new ResponseHandler<JudgePrivilegeList>(JudgePrivilegeList.class) {

            @Override
            public void onSuccess(JudgePrivilegeList judgePrivilegeList, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(judgePrivilegeList);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };
        super.request(configKey, url, handler);
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    protected boolean isCacheable() {
        return true;
    }

    protected boolean isRetryable() {
        return false;
    }

    public interface Callback extends ProtocolCallback<JudgePrivilegeList> {

    }

}
