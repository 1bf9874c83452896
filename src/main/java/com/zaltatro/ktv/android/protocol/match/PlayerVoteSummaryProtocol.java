/*
 * Requests the vote summary of one player and forwards the parsed PlayerVoteSummary, or the
 * failure, to a PlayerVoteSummaryCallback without changes.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerVoteSummaryProtocol extends BaseProtocol {

    public PlayerVoteSummaryProtocol(Context context) {
        super(context);
    }

    /**
     * 查询选手的投票汇总
     */
    public void queryPlayerVoteSummary(long playerId, final PlayerVoteSummaryCallback callback) {
        // playerId is the only parameter added before the request.
        addParam("playerId", playerId);

        ConfigKey keys = KtvConfigKeys.competitionUrlGetPlayerVoteSummary;
        // With a null callback the request still runs and both handler methods drop the outcome.
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<PlayerVoteSummary>(
                PlayerVoteSummary.class) {
            @Override
            public void onSuccess(PlayerVoteSummary result, boolean isCache) {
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
        });
    }

    /**
     * Fixes ProtocolCallback's result type to PlayerVoteSummary and adds no methods.
     */
    public interface PlayerVoteSummaryCallback extends ProtocolCallback<PlayerVoteSummary> {
    }
}
