/*
 * Fetches the judge list for one judge level as a JudgeListInfo and forwards it to a Callback.
 * requestJudgeList adds judgeLevelId as its only parameter and resolves the URL from
 * ConstantKeys.judgeListKey. It always sends through request with url, handler and callback, so
 * there is no execute path here. The overrides mark the request as needing login and cacheable.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeListProtocol2 extends BaseProtocol {
    public JudgeListProtocol2(Context ctx) {
        super(ctx);
    }

    public void requestJudgeList(int judgeLevelId, final Callback callback) {
        addParam("judgeLevelId", judgeLevelId);

        final ConfigKey configKey = ConstantKeys.judgeListKey;
        String url = ConfigUrls.getUrl(configKey);

        // Both success and error check callback for null, so passing null discards the result.
        ResponseHandler handler = new ResponseHandler<JudgeListInfo>(JudgeListInfo.class) {

            @Override
            public void onSuccess(JudgeListInfo judgeListInfo, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(judgeListInfo);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };
        // The callback is passed alongside the handler that already wraps it.
        super.request(configKey, url, handler, callback);
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    protected boolean isCacheable() {
        return true;
    }

    public interface Callback extends ProtocolCallback<JudgeListInfo> {
    }

}
