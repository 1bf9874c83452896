/*
 * Requests one page of a player's judge list from the competitionUrlGetJudgeListSecond url and
 * relays the JudgeListInfo or failure unchanged to a JudgeListCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 我是裁判列表
 */
public class JudgeListProtocol extends BaseProtocol {

    public JudgeListProtocol(Context context) {
        super(context);
    }

    /**
     * Each argument becomes a request parameter. type is sent under the parameter name pkId, and
     * the others keep their own names.
     */
    public void queryJudgeList(int type, long playerId, int pageSize, int page, final JudgeListCallback callback) {
        addParam("pkId", type);
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);

        ConfigKey keys = KtvConfigKeys.competitionUrlGetJudgeListSecond;
        // The callback is also passed as the last argument of request, besides being called from
        // the handler.
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<JudgeListInfo>(JudgeListInfo.class) {
            @Override
            public void onSuccess(JudgeListInfo result, boolean isCache) {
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
        }, callback);
    }

    /**
     * Fixes ProtocolCallback's result type to JudgeListInfo and adds no methods.
     */
    public interface JudgeListCallback extends ProtocolCallback<JudgeListInfo> {
    }

}
