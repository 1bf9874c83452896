/*
 * Asks the server for a player's judge red-point data and forwards the parsed JudgesRedPoint to a
 * listener. It sends just the player id, always uses the network path, and overrides none of the
 * base hooks.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class JudgesRedPointRequest extends BaseProtocol {
    public JudgesRedPointRequest(Context context) {
        super(context);
    }

    /**
     * playerId is sent as given, with no check for zero or negative values.
     */
    public void requestJudgesRedPoint(int playerId, final JudgesRedPointCallback listener) {
        addParam("playerId", playerId);
        ConfigKey configKey = UrlConfigKeys.competitionGetJudgeRedpoint;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Passes success or failure straight through to the listener, or ignores them when no
        // listener is set.
        super.request(configKey, url, new JsonEntityCallback<JudgesRedPoint>(JudgesRedPoint.class) {
            @Override
            public void onSuccess(JudgesRedPoint type, boolean isChange) {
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

    /**
     * Adds no methods; it fixes ProtocolListener's type to JudgesRedPoint for callers.
     */
    public static interface JudgesRedPointCallback extends ProtocolListener<JudgesRedPoint> {

    }
}
