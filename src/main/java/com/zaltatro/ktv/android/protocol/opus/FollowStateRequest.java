/*
 * Asks the server for the relation with a given player. The player id and result handler are fixed
 * in the constructor, and request sends them to KtvConfigKeys.userUrlGetPlayerRelations. Success
 * and failure both end in the single onResult method.
 */
package com.zaltatro.ktv.android.protocol.opus;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.msgcenter.entity.FollowStateResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 与某个用户的关注关系（合唱前检查）
 */
public class FollowStateRequest extends BaseProtocol {

    public interface FollowStateCallback {
        /** The relation, or null when the request failed. */
        void onResult(FollowStateResult result);
    }

    /**
     * playerId is an int here, while the other requests take long ids. It is final and cannot
     * change between calls.
     */
    private final int playerId;
    private final FollowStateCallback callback;

    public FollowStateRequest(int playerId, FollowStateCallback callback) {
        // No Context is given to the base constructor, unlike the other requests, which pass one
        // on.
        super();
        this.playerId = playerId;
        this.callback = callback;
    }

    /** Asks the relation with the player given to the constructor; the callback gets null on failure. */
    public void request() {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.userUrlGetPlayerRelations;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<FollowStateResult>(FollowStateResult.class) {

                    @Override
                    public void onSuccess(FollowStateResult result, boolean fromCache) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            // Failure turns into null and the error code and message are dropped,
                            // so onResult must treat null as a failed request.
                            callback.onResult(null);
                        }
                    }
                });
    }
}
