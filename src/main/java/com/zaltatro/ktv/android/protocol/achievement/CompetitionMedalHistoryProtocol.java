/*
 * Fetches the competition medal history of one player under the playerUrlGetPlayerCompMedalHistory
 * config key and parses the JSON reply into CompetitionMedalHistoryList. request adds only
 * playerId, so no paging or type parameter is sent, and then starts the call. Success goes to
 * onSuccess without the cache flag, and failure goes to onFail.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistoryList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 赛事奖牌历史
 */
public class CompetitionMedalHistoryProtocol extends BaseProtocol {

    public CompetitionMedalHistoryProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<CompetitionMedalHistoryList> {
    }

    /**
     * The competition medals the player has won.
     */
    public void request(long playerId, final Callback callback) {
        // playerId is sent unchanged; zero or negative ids are not rejected here.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerCompMedalHistory;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<CompetitionMedalHistoryList>(CompetitionMedalHistoryList.class) {

                    @Override
                    public void onSuccess(CompetitionMedalHistoryList result, boolean fromCache) {
                        // With a null callback the request still runs, and its result or failure
                        // is dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
