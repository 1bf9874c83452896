/*
 * Fetches a player's competition medal history from the server and hands the parsed
 * CompetitionMedalHistoryList to a listener supplied by the caller. getCompMedalHistory adds the
 * player id as a parameter and resolves the endpoint URL from its config key. It then wraps the
 * listener in a JsonEntityCallback that forwards either success or failure.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistoryList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 玩家勋章记录
 */
public class CompMedalHistoryProtocol extends BaseProtocol {

    public CompMedalHistoryProtocol(Context context) {
        super(context);
    }


    /**
     * Listener for the result: success delivers the CompetitionMedalHistoryList, and failure
     * delivers the error code, message and ProtocolError unchanged.
     */
    public interface Callback extends ProtocolListener<CompetitionMedalHistoryList> {

    }

    /**
     * 获取个人勋章记录
     *
     * @param playerId 玩家 id
     */
    public void getCompMedalHistory(int playerId, final Callback callback) {
        addParam("playerId", playerId);
        final ConfigKey key = UrlConfigKeys.playerGetPlayerCompMedalHistory;
        String url = ConfigKeyHelper.getUrl(key);
        // The JSON is parsed into CompetitionMedalHistoryList before onSuccess runs. The
        // isFromCache flag is dropped, and a null callback makes both outcomes silently ignored.
        JsonEntityCallback<CompetitionMedalHistoryList> entityCallback = new JsonEntityCallback<CompetitionMedalHistoryList>(CompetitionMedalHistoryList.class) {
            @Override
            public void onSuccess(CompetitionMedalHistoryList response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // Uses the request form that takes the key and URL directly, unlike the request(callback)
        // form that other protocols in this package pair with setCacheKey.
        super.request(key, url, entityCallback);
    }
}
