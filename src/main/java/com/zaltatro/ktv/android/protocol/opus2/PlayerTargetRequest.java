/*
 * Sends a player id, a target id and an opus id to the endpoint under the opus8ShareOpusMessage
 * key and relays the untyped reply. submitPlayerTarget adds the parameters and builds the URL from
 * that key with ConfigKeyHelper.getUrl. Both outcomes go through an anonymous JsonEntityCallback
 * to the caller's Callback.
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

public class PlayerTargetRequest extends BaseProtocol {

    public PlayerTargetRequest(Context context) {
        super(context);
    }

    public void submitPlayerTarget(int playerId, int targetId, long opusId, final Callback callback) {
        // Keys are sent exactly as written, including the lower-case playerid and tragetid.
        // Changing their spelling changes the request the server receives.
        addParam("playerid", playerId);
        addParam("tragetid", targetId);
        addParam("opusId", opusId);

        ConfigKey configKey = UrlConfigKeys.opus8ShareOpusMessage;

        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object response, boolean isFromCache) {
                // With a null callback the reply is dropped, and isFromCache is never forwarded.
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

    public interface Callback extends ProtocolListener<Object> {
    }

}
