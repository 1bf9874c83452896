/*
 * Sends a request under the inviteOpusChorus key carrying a player id, an opus id and a list of
 * player ids, and hands the untyped reply to the caller. submitOpusPlayers adds the three
 * parameters and resolves the URL from that same key with ConfigKeyHelper.getUrl. An anonymous
 * JsonEntityCallback then relays success or failure to the caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

public class OpusPlayerRequest extends BaseProtocol {

    public OpusPlayerRequest(Context context) {
        super(context);
    }

    public void submitOpusPlayers(int playerId, long opusId, List playerIdList, final Callback callback) {
        addParam("playerId", playerId);
        addParam("opusId", opusId);
        addParam("playerIdList", playerIdList);

        ConfigKey configKey = UrlConfigKeys.inviteOpusChorus;

        // A null callback still sends the request, and the reply is then dropped. The isFromCache
        // flag is not passed on to the caller.
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });

    }

    /**
     * Adds nothing to ProtocolListener<Object>, so the reply reaches the caller as a plain Object
     * with no model class.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

}
