/*
 * Fetches one page of a group's sign-in ranking. request adds playerId, tangId, page and pageSize
 * and resolves the URL of UrlConfigKeys.neighborGetTangRegisterTotalList through ConfigKeyHelper.
 * It decodes the answer as GetTangSignRankList and reports it through its own Callback interface
 * rather than a ProtocolListener.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangSignRankList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 群签到排行
 */
public class TangSignRankListProtocol extends BaseProtocol {

    public TangSignRankListProtocol(Context context) {
        super(context);
    }

    /**
     * Both methods are abstract, so implementers must handle success and failure; success arrives
     * as onRankListLoaded.
     */
    public interface Callback {
        void onRankListLoaded(GetTangSignRankList result);

        /**
         * Receives the errorCode of the failed request as its first argument.
         */
        void onFail(int what, String errorMsg, ProtocolError error);
    }

    /**
     * One page of the sign-in ranking of a group.
     */
    public void request(int playerId, long tangId, int page, int pageSize, final Callback callback) {
        addParam("playerId", playerId);
        addParam("tangId", tangId);
        addParam("page", page);
        // page and pageSize are sent unchecked, so zero or negative values go out as given.
        addParam("pageSize", pageSize);
        ConfigKey configKey = UrlConfigKeys.neighborGetTangRegisterTotalList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<GetTangSignRankList>(GetTangSignRankList.class) {

                    @Override
                    public void onSuccess(GetTangSignRankList result, boolean fromCache) {
                        if (callback != null) {
                            // A null callback drops the outcome; fromCache is not forwarded.
                            callback.onRankListLoaded(result);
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
