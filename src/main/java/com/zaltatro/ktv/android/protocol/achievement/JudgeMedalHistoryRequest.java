/*
 * Loads a player's judge medal history and returns the decoded JudgeMedalHistoryList through a
 * JudgeMedalHistoryCallback. playerId is the only parameter. The anonymous ResponseHandler
 * forwards either the list or the error triple to the callback, and does nothing when the callback
 * is null. The request is sent with the judge-medal config key.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.JudgeMedalHistoryList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeMedalHistoryRequest extends BaseProtocol {
    public JudgeMedalHistoryRequest(Context context) {
        super(context);
    }

    public void loadJudgeMedalHistory(long playerId, final JudgeMedalHistoryCallback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerJudgeMedalHistory;
        String url = ConfigUrls.getUrl(configKey);
        ResponseHandler<JudgeMedalHistoryList> responsehandler = new ResponseHandler<JudgeMedalHistoryList>(
                JudgeMedalHistoryList.class) {
            @Override
            public void onResponse(JudgeMedalHistoryList t, boolean fromCache) {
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
        // This uses the three-argument sendRequest, so the callback is not given to the base class
        // and reaches the caller only through the handler.
        super.sendRequest(configKey, url, responsehandler);
    }

    public interface JudgeMedalHistoryCallback extends ProtocolCallback<JudgeMedalHistoryList> {
    }
}
