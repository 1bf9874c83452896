/*
 * Fetches the top three of a city's ranking for a given ranking time and type, and passes the
 * AchievementTopThree4City result to a listener. One method sets three parameters, resolves the
 * URL from its config key and issues a single request whose callback relays the outcome.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 城市排行前三名
 */
public class TopThreeCityProtocol extends BaseProtocol {

    public TopThreeCityProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives AchievementTopThree4City on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback extends ProtocolListener<AchievementTopThree4City> {

    }

    /**
     * 获取城市排行前三名
     *
     * @param cityCode   城市码
     * @param createTime 榜单时间
     * @param type       榜单类型
     */
    public void getTopThreeCity(int cityCode, long createTime, int type, final Callback callback) {
        addParam("cityCode", cityCode);
        // createTime is sent as a long, so its full 64-bit value reaches the parameter without
        // narrowing.
        addParam("createTime", createTime);
        addParam("type", type);
        final ConfigKey key = UrlConfigKeys.rankGetPlayerAchievementTopThreeCity;
        String url = ConfigKeyHelper.getUrl(key);
        // A null callback turns both outcomes into no-ops, and isFromCache is not forwarded.
        JsonEntityCallback<AchievementTopThree4City> entityCallback = new JsonEntityCallback<AchievementTopThree4City>(AchievementTopThree4City.class) {
            @Override
            public void onSuccess(AchievementTopThree4City response, boolean isFromCache) {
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
        super.request(key, url, entityCallback);
    }

}
