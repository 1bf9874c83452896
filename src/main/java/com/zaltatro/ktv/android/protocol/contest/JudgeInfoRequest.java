/*
 * Queries a judge's info for a player and passes the parsed JudgeInfo to a listener, optionally
 * reading cached data instead of the network. Two optional parameters use -1 to mean "do not
 * update" and are attached only when above -1. The class also tells the base protocol that caching
 * is wanted, retry is off and login is required.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class JudgeInfoRequest extends BaseProtocol {
    public JudgeInfoRequest(Context context) {
        super(context);
    }

    /**
     * 查询评委信息
     *
     * @param playerId                     用户ID
     * @param fromCache                    是否走缓存数据
     * @param updateGrowthOfLastQuery      成长值，-1代表不更新
     * @param updateJudgeLevelIdOfLastQuery 评委等级ID，-1代表不更新
     */
    public void requestJudgeInfo(int playerId, boolean fromCache, int updateGrowthOfLastQuery, int updateJudgeLevelIdOfLastQuery, final JudgeInfoCallback listener) {
        // The player id is always sent; the two update values are added only when the checks below
        // pass.
        addParam("playerId", playerId);
        // Any value above -1 is sent, including 0; -1 or any other negative leaves the parameter
        // out. For example, 0 sends updateGrowthOfLastQuery=0, while -1 sends nothing.
        if (updateGrowthOfLastQuery > -1) {
            addParam("updateGrowthOfLastQuery", updateGrowthOfLastQuery);//to 刷新评委的成长值
        }
        // Same rule as the growth value: only values of 0 and above are sent.
        if (updateJudgeLevelIdOfLastQuery > -1) {
            addParam("updateJudgeLevelIdOfLastQuery", updateJudgeLevelIdOfLastQuery);//to 刷新评委的等级ID
        }
        ConfigKey configKey = UrlConfigKeys.competitionGetJudgeInfo;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Forwards the parsed JudgeInfo or the failure details to the listener; with a null
        // listener both outcomes are ignored.
        JsonEntityCallback callback = new JsonEntityCallback<JudgeInfo>(JudgeInfo.class) {
            @Override
            public void onSuccess(JudgeInfo type, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }
        };
        if (fromCache) {
            // Registered before requestFromCache because that call takes only the config key.
            setCallback(callback);
            requestFromCache(configKey);
        } else {
            super.request(configKey, url, callback);
        }

    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    @Override
    protected boolean isRetryEnabled() {
        // Turns off the base class's retry for this request.
        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        // Declares to the base class that this endpoint needs a logged-in user.
        return true;
    }

    public static interface JudgeInfoCallback extends ProtocolListener<JudgeInfo> {
    }
}
