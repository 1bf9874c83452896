/*
 * Fetches the competition's history rank, adding no request parameters of its own. request
 * resolves the URL of KtvConfigKeys.competitionUrlGetHistoryRank through ConfigKeyHelper. It
 * decodes the body as HistoryRankList and forwards it to the listener's onSuccess, or the error to
 * onFail.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.HistoryRankList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 历史排行
 */
public class HistoryRankRequest extends BaseProtocol {

    public HistoryRankRequest(Context context) {
        super(context);
    }

    /**
     * A named listener type with no methods of its own, and the only type request accepts.
     */
    public interface Callback extends ProtocolListener<HistoryRankList> {
    }

    /**
     * The history rank of the competition.
     */
    public void request(final Callback callback) {
        ConfigKey configKey = KtvConfigKeys.competitionUrlGetHistoryRank;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<HistoryRankList>(HistoryRankList.class) {

                    @Override
                    public void onSuccess(HistoryRankList result, boolean fromCache) {
                        // A null callback means the answer is dropped; whether it came from cache
                        // is not reported.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
