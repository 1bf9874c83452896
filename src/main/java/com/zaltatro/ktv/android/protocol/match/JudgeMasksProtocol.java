/*
 * Requests the judge masks data from the competitionUrlGetMasks url with no parameters and
 * forwards the parsed JudgeMasks or the failure to a JudgeMasksCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeMasksProtocol extends BaseProtocol {

    public JudgeMasksProtocol(Context context) {
        super(context);
    }

    /**
     * A null callback still sends the request; the result is then discarded by both handler
     * methods.
     */
    public void queryJudgeMasks(final JudgeMasksCallback callback) {

        ConfigKey keys = KtvConfigKeys.competitionUrlGetMasks;
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<JudgeMasks>(JudgeMasks.class) {
            @Override
            public void onSuccess(JudgeMasks result, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        });
    }

    /**
     * Fixes ProtocolCallback's result type to JudgeMasks and adds no methods.
     */
    public interface JudgeMasksCallback extends ProtocolCallback<JudgeMasks> {
    }
}
