/*
 * Loads a player's competition medal history and returns it as a CompetitionMedalHistoryList
 * through a CompetitionMedalHistoryCallback. The only parameter is playerId. The ResponseHandler
 * forwards the decoded list or the error code, message and ProtocolError to the callback, skipping
 * both when the callback is null. The request goes out through sendRequest with the
 * competition-medal config key, and the callback is also handed to the base class.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistoryList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CompetitionMedalHistoryRequest extends BaseProtocol {
    public CompetitionMedalHistoryRequest(Context context) {
        super(context);
    }

    /**
     * A null callback is allowed. The request is still sent, but its outcome is discarded by the
     * handler.
     */
    public void loadCompetitionMedalHistory(long playerId, final CompetitionMedalHistoryCallback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerCompMedalHistory;
        String url = ConfigUrls.getUrl(configKey);
        ResponseHandler<CompetitionMedalHistoryList> responsehandler = new ResponseHandler<CompetitionMedalHistoryList>(
                CompetitionMedalHistoryList.class) {
            @Override
            public void onResponse(CompetitionMedalHistoryList t, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onResponseError(int errorcode, String errormsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorcode, errormsg, error);
                }
            }
        };
        super.sendRequest(configKey, url, responsehandler, callback);
    }

    public interface CompetitionMedalHistoryCallback extends ProtocolCallback<CompetitionMedalHistoryList> {
    }
}
