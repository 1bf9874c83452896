/*
 * Sends a player id and a list of song ids to the userCheckSong key, and relays the
 * SHaveAddCanSingSong result to an optional callback. The list is added as a single parameter, and
 * the key's URL is resolved through ConfigKeyHelper. Both go to the inherited request with a
 * callback typed to SHaveAddCanSingSong.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SHaveAddCanSingSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

public class HaveAddCanSingSongProtocol extends BaseProtocol {

    public HaveAddCanSingSongProtocol(Context context) {
        super(context);
    }

    public interface HaveAddCanSingSongCallback extends ProtocolListener<SHaveAddCanSingSong> {

    }

    /**
     * This method passes the list straight to addParam, so how the list is encoded, and what an
     * empty or null list sends, is decided there. A null callback still sends the request.
     */
    public void haveAddCanSingSong(int playerId, List<Integer> songIds,
            final HaveAddCanSingSongCallback callback) {
        addParam("playerId", playerId);
        // The whole list is passed under the singular parameter name songId.
        addParam("songId", songIds);
        ConfigKey configKey = UrlConfigKeys.userCheckSong;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SHaveAddCanSingSong>(SHaveAddCanSingSong.class) {

                    // Only the result is forwarded; fromCache is not passed on.
                    @Override
                    public void onSuccess(SHaveAddCanSingSong result, boolean fromCache) {
                        if (null != callback) {
                            callback.onSuccess(result);
                        }

                    }

                    public void onFail(int errorcode, String msg, ProtocolError error) {
                        if (null != callback) {
                            callback.onFail(errorcode, msg, error);
                        }

                    }

                });
    }
}
