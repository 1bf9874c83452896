/*
 * Fetches the competition info of one opus for a player. request sets playerId and opusId on this
 * instance and resolves the URL of KtvConfigKeys.competitionUrlGetOpusCompetitionInfo through
 * ConfigKeyHelper. It decodes the answer as OpusCompetitionInfo and hands it to the listener's
 * success; failures go to fail.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品参赛信息
 */
public class CompetitionInfoRequest extends BaseProtocol {

    public CompetitionInfoRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so a receiver gets the result as Object and must know it is an
     * OpusCompetitionInfo to use its fields.
     */
    public interface CompetitionInfoCallback extends ProtocolListener<Object> {
    }

    /**
     * The competition info of an opus; the OpusCompetitionInfo goes to success.
     */
    public void request(long playerId, long opusId, final CompetitionInfoCallback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        ConfigKey configKey = KtvConfigKeys.competitionUrlGetOpusCompetitionInfo;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<OpusCompetitionInfo>(OpusCompetitionInfo.class) {

                    @Override
                    public void onSuccess(OpusCompetitionInfo result, boolean fromCache) {
                        // Null listeners are allowed and simply receive nothing; fromCache is not
                        // passed on.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
