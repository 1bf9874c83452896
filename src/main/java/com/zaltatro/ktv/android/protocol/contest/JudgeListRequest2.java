/*
 * Requests the judge list for one judge level and delivers the parsed JudgeListInfo to a listener.
 * Unlike several sibling requests it has no cache-only path: every call goes through
 * super.request. The overrides report to the base class that login is required and caching is
 * allowed.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委等级列表
 */
public class JudgeListRequest2 extends BaseProtocol {
    public JudgeListRequest2(Context context) {
        super(context);
    }

    /**
     * @param judgeLevelId 评委等级ID
     */
    public void requestJudgeList(int judgeLevelId, final JudgeListCallback listener) {
        // judgeLevelId is sent as given, with no range check.
        addParam("judgeLevelId", judgeLevelId);
        ConfigKey configKey = AuditionConfigKeys.judgeList;
        String url = ConfigKeyHelper.getUrl(configKey);
        // The anonymous callback relays success or failure to the listener and does nothing when
        // the listener is null.
        super.request(configKey, url, new JsonEntityCallback<JudgeListInfo>(JudgeListInfo.class) {
            @Override
            public void onSuccess(JudgeListInfo type, boolean isChange) {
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
        });
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected boolean shouldUseCache() {
        // Returns true even though this class never calls requestFromCache itself; it only answers
        // the base class's cache hook.
        return true;
    }

    public static interface JudgeListCallback extends ProtocolListener<JudgeListInfo> {
    }
}
