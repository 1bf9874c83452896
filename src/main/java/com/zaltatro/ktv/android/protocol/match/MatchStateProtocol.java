/*
 * Requests a player's competition state and passes the MatchState or failure unchanged to a
 * MatchStateCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MatchStateProtocol extends BaseProtocol {

    public MatchStateProtocol(Context context) {
        super(context);
    }

    /**
     * 查询用户的比赛状态
     */
    public void queryMatchState(long playerId, final MatchStateCallback callback) {
        // playerId is the only parameter sent.
        addParam("playerId", playerId);

        ConfigKey keys = KtvConfigKeys.competitionUrlGetCompetitorState;
        // The callback is also given to request as its last argument, next to the handler that
        // forwards results to it.
        request(KtvConfigKeys.competitionUrlGetCompetitorState, ConfigUrls.getUrl(keys), new ResponseHandler<MatchState>(MatchState.class) {
            @Override
            public void onSuccess(MatchState result, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        }, callback);
    }

    /**
     * Fixes ProtocolCallback's result type to MatchState and adds no methods.
     */
    public interface MatchStateCallback extends ProtocolCallback<MatchState> {
    }

}
