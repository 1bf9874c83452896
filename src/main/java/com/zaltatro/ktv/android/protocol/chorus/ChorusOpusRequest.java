/*
 * Fetches one page of a player's chorus opuses and passes the parsed ChorusOpus, or the failure,
 * to a ProtocolListener. The three paging values are added as parameters, then the request is made
 * with an anonymous JsonEntityCallback whose onSuccess and onFail forward to the caller's
 * onSuccess and onFail. The caller may be null, in which case the request is still made and its
 * outcome dropped.
 */
package com.zaltatro.ktv.android.protocol.chorus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 空间合唱作品
 */
public class ChorusOpusRequest extends BaseProtocol {

    public ChorusOpusRequest(Context context) {
        super(context);
    }

    /**
     * An implementation may declare any success or failure form; the listener's defaults route
     * onSuccess and onFail to the first form its class declares.
     */
    public interface ChorusOpusCallback extends ProtocolListener<ChorusOpus> {
    }

    /**
     * One page of a player's chorus opuses.
     */
    public void request(int playerId, int page, int pageSize, final ChorusOpusCallback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.playerChorusOpus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {

                    // Reached through the handler's chain onParsed, onResponse, onResultNormal;
                    // result is null when the answer has status 1 but no "data".
                    @Override
                    public void onSuccess(ChorusOpus result, boolean fromCache) {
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
