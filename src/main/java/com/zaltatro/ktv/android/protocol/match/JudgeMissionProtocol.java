/*
 * Fetches a player's mission list for one judge level as a JudgeMissionList and passes it to a
 * Callback. requestMissions adds playerId and judgeLevelId and resolves the URL from
 * ConstantKeys.judgeMissionKey. It sends through the three-argument request, so the callback is
 * reached only through the handler. The overrides require login, allow caching and turn retries
 * off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeMissionList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeMissionProtocol extends BaseProtocol {
    public JudgeMissionProtocol(Context ctx) {
        super(ctx);
    }

    public void requestMissions(long playerId, int judgeLevelId, final Callback callback) {
        addParam("playerId", playerId);
        addParam("judgeLevelId", judgeLevelId);

        final ConfigKey configKey = ConstantKeys.judgeMissionKey;
        String url = ConfigUrls.getUrl(configKey);

        // Success and error both check callback for null, so passing null just discards the
        // result.
        ResponseHandler handler = new ResponseHandler<JudgeMissionList>(JudgeMissionList.class) {

            @Override
            public void onSuccess(JudgeMissionList judgeMissionList, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(judgeMissionList);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }

            }
        };
        // Unlike the sibling protocols, the callback is not passed here; the handler is its only
        // route back.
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

    public interface Callback extends ProtocolCallback<JudgeMissionList> {

    }

}
