/*
 * Pages through a player's competition works for an activity, using lastOpusTime as the cursor and
 * pageSize as the page length. getMyCompetitionOpusList sends a network request and remembers the
 * cursor in a field. fetchMyCompetitionOpusList loads saved data for the same key without touching
 * that field. isCacheable reads the remembered cursor, so its answer depends on the most recent
 * getMyCompetitionOpusList call on this instance.
 */
package com.zaltatro.ktv.android.protocol.audition;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.MyCompetitionOpusList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取本人成绩排行列表
 */
public class MyCompetitionOpusListProtocol extends BaseProtocol {

    public MyCompetitionOpusListProtocol(android.content.Context context) {
        super(context);
    }

    /**
     * Cursor of the last network request; it is 0 until getMyCompetitionOpusList is first called,
     * because a long field defaults to 0.
     */
    private long lastOpusTime;

    public void getMyCompetitionOpusList(int playerId, int activityId, int pageSize, long lastOpusTime, final MyCompetitionOpusListCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        putParam("pageSize", pageSize);
        putParam("lastOpusTime", lastOpusTime);
        // Stored before sendRequest so that isCacheable already reflects this request's cursor,
        // not the previous one, while the request runs.
        this.lastOpusTime = lastOpusTime;
        ConfigKey configKey = AuditionConfigKeys.MY_COMPETITION_OPUS_LIST;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<MyCompetitionOpusList>(MyCompetitionOpusList.class) {
            @Override
            public void onSuccess(MyCompetitionOpusList object, boolean fromSaveData) {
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
     * Puts the same four parameters but leaves the lastOpusTime field unchanged, so isCacheable
     * still reflects the last network call.
     */
    public void fetchMyCompetitionOpusList(int playerId, int activityId, int pageSize, long lastOpusTime, final MyCompetitionOpusListCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        putParam("pageSize", pageSize);
        putParam("lastOpusTime", lastOpusTime);
        ConfigKey configKey = AuditionConfigKeys.MY_COMPETITION_OPUS_LIST;
        setCallback(new JsonEntityCallback<MyCompetitionOpusList>(MyCompetitionOpusList.class) {
            @Override
            public void onSuccess(MyCompetitionOpusList object, boolean fromSaveData) {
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

    // only the first page is cached
    @Override
    protected boolean isCacheable() {
        // For example, a first request with lastOpusTime 0 gives true, and a following one with
        // lastOpusTime 12345 gives false until another get call passes 0.
        return this.lastOpusTime == 0;
    }

    public interface MyCompetitionOpusListCallback extends ProtocolCallback<MyCompetitionOpusList> {
    }

}
