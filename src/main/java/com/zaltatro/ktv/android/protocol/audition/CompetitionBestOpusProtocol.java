/*
 * Requests MyCompetitionBestOpus for a player and an activity over the network and relays the
 * parsed result or the error to an optional CompetitionBestOpusCallback. It uses the same config
 * key, DTO and parameters as MyCompetitionBestOpusProtocol.getMyCompetitionBestOpus, but has no
 * isCacheable override and no saved-data method.
 */
package com.zaltatro.ktv.android.protocol.audition;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取成绩排行列表头部信息
 */
public class CompetitionBestOpusProtocol extends BaseProtocol {

    public CompetitionBestOpusProtocol(android.content.Context context) {
        super(context);
    }

    public void getCompetitionBestOpus(int playerId, int activityId, final CompetitionBestOpusCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        // Because the key is MY_COMPETITION_BEST_OPUS, the URL comes from the same ConfigKeyHelper
        // entry as in MyCompetitionBestOpusProtocol.
        ConfigKey configKey = AuditionConfigKeys.MY_COMPETITION_BEST_OPUS;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<MyCompetitionBestOpus>(MyCompetitionBestOpus.class) {
            @Override
            public void onSuccess(MyCompetitionBestOpus object, boolean fromSaveData) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
    }

    public interface CompetitionBestOpusCallback extends ProtocolCallback<MyCompetitionBestOpus> {
    }

}
