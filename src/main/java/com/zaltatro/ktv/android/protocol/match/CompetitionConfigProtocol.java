/*
 * Requests the competition configuration from the url configured for competitionConfigKey and
 * relays the parsed CompetitionConfig, or the failure, unchanged to a CompetitionConfigCallback.
 * No request parameters are added.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.CompetitionConfig;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CompetitionConfigProtocol extends BaseProtocol {

    public CompetitionConfigProtocol(Context context) {
        super(context);
    }

    /**
     * A null callback is allowed; the response is then parsed and ignored, in both the success and
     * failure handlers.
     */
    public void queryCompetitionConfig(final CompetitionConfigCallback callback) {

        ConfigKey keys = ConstantKeys.competitionConfigKey;
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<CompetitionConfig>(CompetitionConfig.class) {
            @Override
            public void onSuccess(CompetitionConfig result, boolean isCache) {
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
     * Fixes ProtocolCallback's result type to CompetitionConfig and adds no methods of its own.
     */
    public interface CompetitionConfigCallback extends ProtocolCallback<CompetitionConfig> {
    }
}
