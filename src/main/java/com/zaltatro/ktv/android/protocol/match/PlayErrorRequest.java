/*
 * Reports a failed playback of a PK opus. report sets roomId, opusId, accompanyHash, type and info
 * on this instance and resolves the URL of KtvConfigKeys.competitionUrlFailOpusPlay. The body is
 * decoded as a plain Object and both outcomes are ignored, so callers get no feedback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * PK作品播放失败上报
 */
public class PlayErrorRequest extends BaseProtocol {

    public PlayErrorRequest(Context context) {
        super(context);
    }

    /**
     * Reports that an opus of a PK failed to play; the answer is not used.
     */
    public void report(long roomId, long opusId, String accompanyHash, int type, String info) {
        addParam("roomId", roomId);
        addParam("opusId", opusId);
        // The String values go in as passed; this method does no null or empty check on them.
        addParam("accompanyHash", accompanyHash);
        addParam("type", type);
        addParam("info", info);
        ConfigKey configKey = KtvConfigKeys.competitionUrlFailOpusPlay;
        // Object.class is enough here because neither callback reads the result.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // The answer is not used.
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A failed report is dropped.
                    }
                });
    }
}
