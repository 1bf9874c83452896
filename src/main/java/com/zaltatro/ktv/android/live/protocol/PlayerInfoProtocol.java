/*
 * Sends the liveroom request keyed by liveroomUrlResumeChatRight for one player and reports the
 * parsed ResultEntity or the failure to an optional callback. requestPlayerInfo sets the playerId
 * parameter and resolves the address with ConfigUrls.getLiveroomUrl. It wraps the callback in a
 * ResponseHandler that forwards each outcome only when the callback is non-null.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 恢复聊天权限协议
 */
public class PlayerInfoProtocol extends BaseProtocol {

    public PlayerInfoProtocol(Context context) {
        super(context);
    }

    public interface PlayerInfoCallback extends ProtocolCallback<ResultEntity> {
    }

    /**
     * Despite its name, this targets the resume-chat-right address rather than a player-info
     * lookup, so callers should expect a ResultEntity outcome and no player details.
     */
    public void requestPlayerInfo(long userId, final PlayerInfoCallback callback) {
        addParam("playerId", userId);
        super.request(KtvConfigKeys.liveroomUrlResumeChatRight, ConfigUrls.getLiveroomUrl(KtvConfigKeys.liveroomUrlResumeChatRight),
                new ResponseHandler<ResultEntity>(ResultEntity.class) {
                    @Override
                    public void onSuccess(ResultEntity response, boolean isCache) {
                        // Success forwards the ResultEntity but discards isCache, so a cached and
                        // a fresh response look the same to the caller.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String response, ProtocolError protocolError) {
                        // Failures are passed on unchanged as the status code, the raw response
                        // text and the ProtocolError.
                        if (callback != null) {
                            callback.onFail(statusCode, response, protocolError);
                        }
                    }
                }, callback);
    }
}
