/*
 * Fetches the top three players of a city for one achievement under the
 * rankUrlGetPlayerAchievementTopThreeCity config key and parses the reply into
 * AchievementTopThree4City. request adds the city code, the achievement key and the type, then
 * starts the call. The result and any failure are passed to the Callback, with the cache flag
 * dropped.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 城市成就前三
 */
public class AchievementTopThreeProtocol extends BaseProtocol {

    public AchievementTopThreeProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<AchievementTopThree4City> {
    }

    /**
     * The top three players of a city for an achievement.
     */
    public void request(int cityCode, long meritId, int type, final Callback callback) {
        // cityCode is sent as given, and its range is not checked here.
        addParam("cityCode", cityCode);
        // The achievement's create time identifies it.
        addParam("createTime", meritId);
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.rankUrlGetPlayerAchievementTopThreeCity;
        // The URL comes from ConfigKeyHelper.getRequestUrl for the same key that is used as the
        // request's key.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AchievementTopThree4City>(AchievementTopThree4City.class) {

                    @Override
                    public void onSuccess(AchievementTopThree4City result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // Failure details pass through unchanged, and nothing is called when
                        // callback is null.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
