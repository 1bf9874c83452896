/*
 * Fetches the top three achievement entries for a city and delivers the decoded
 * AchievementTopThree4City through a TopThreeCityCallback. loadTopThreeCities adds the city code,
 * a timestamp and a type as parameters. It wraps the callback in a null-checking ResponseHandler
 * and sends through sendRequest with the rank config key, also passing the callback to the base
 * class.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class TopThreeCityRequest extends BaseProtocol {

    public TopThreeCityRequest(Context context) {
        super(context);
    }

    /**
     * Example: cityCode 10, timestamp 1000, type 2 produce the parameters cityCode=10,
     * createTime=1000, type=2.
     */
    public void loadTopThreeCities(int cityCode, long timestamp, int type,
            final TopThreeCityCallback callback) {
            addParam("cityCode", cityCode);//城市代码
            // The timestamp argument goes out under the parameter name createTime, not timestamp.
            addParam("createTime", timestamp);
            addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.rankUrlGetPlayerAchievementTopThreeCity;
        String url = ConfigUrls.getUrl(configKey);
        ResponseHandler<AchievementTopThree4City> responsehandler = new ResponseHandler<AchievementTopThree4City>(
                AchievementTopThree4City.class) {
            @Override
            public void onResponse(AchievementTopThree4City t, boolean fromCache) {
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

    public interface TopThreeCityCallback extends ProtocolCallback<AchievementTopThree4City> {
    }
}
