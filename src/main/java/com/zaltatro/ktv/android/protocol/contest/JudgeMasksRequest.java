/*
 * Fetches the judge masks data with no parameters and hands the parsed JudgeMasks to a listener.
 * No hooks are overridden, so caching, retry and login behaviour come from BaseProtocol's
 * defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class JudgeMasksRequest extends BaseProtocol {
    public JudgeMasksRequest(Context context) {
        super(context);
    }

    /**
     * Always takes the network path through super.request; there is no cache-only variant and no
     * parameter is added.
     */
    public void requestJudgeMasks(final JudgeMasksCallback listener) {
        ConfigKey configKey = UrlConfigKeys.competitionGetMasks;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Relays success or failure to the listener; a null listener means the response is
        // discarded.
        super.request(configKey, url, new JsonEntityCallback<JudgeMasks>(JudgeMasks.class) {

            @Override
            public void onSuccess(JudgeMasks type, boolean isChange) {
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

    public static interface JudgeMasksCallback extends ProtocolListener<JudgeMasks> {
    }
}
