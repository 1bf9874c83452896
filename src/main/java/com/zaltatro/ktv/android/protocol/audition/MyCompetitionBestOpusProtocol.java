/*
 * Gets the player's best competition work for an activity, either from the network with
 * getMyCompetitionBestOpus or from saved data with fetchMyCompetitionBestOpus. Both put the same
 * playerId and activityId, use the MY_COMPETITION_BEST_OPUS key and forward to an optional
 * MyCompetitionBestOpusCallback. isCacheable is true for every call; CompetitionBestOpusProtocol
 * shares the same key and DTO but has no such override.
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
 * 获取本人最好成绩歌曲
 */
public class MyCompetitionBestOpusProtocol extends BaseProtocol {

    public MyCompetitionBestOpusProtocol(android.content.Context context) {
        super(context);
    }

    public void getMyCompetitionBestOpus(int playerId, int activityId, final MyCompetitionBestOpusCallback callback) {
        // Parameters are put before sendRequest, and the saved-data variant below puts the
        // identical set.
        putParam("playerId", playerId);
        putParam("activityId", activityId);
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

    /**
     * Returns true whatever the playerId or activityId.
     */
    protected boolean isCacheable() {
        return true;
    }

    /**
     * Reads saved data only and makes no request. The wrapper is installed with setCallback before
     * loadSavedData runs, and its onFail forwards to callback.onError the same way as on the
     * network path.
     */
    public void fetchMyCompetitionBestOpus(int playerId, int activityId, final MyCompetitionBestOpusCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.MY_COMPETITION_BEST_OPUS;
        setCallback(new JsonEntityCallback<MyCompetitionBestOpus>(MyCompetitionBestOpus.class) {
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
        loadSavedData(configKey);
    }

    public interface MyCompetitionBestOpusCallback extends ProtocolCallback<MyCompetitionBestOpus> {
    }

}
