/*
 * Sends a player id and one song id to the userAddSong key and relays a Boolean result to an
 * optional listener. The inherited request receives a callback typed to Boolean. That callback's
 * onSuccess hands the value on unchanged, and its onFail passes on the error code, message and
 * ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SongAddCheckProtocol extends BaseProtocol {

    public SongAddCheckProtocol(Context context) {
        super(context);
    }

    /**
     * The request URL comes from UrlConfigKeys.userAddSong, and that key is also passed to
     * request(). A null listener still sends the request.
     */
    public void songAddCheck(int playerId, int songId, final SongAddCheckCallback listener) {
        addParam("playerId", playerId);
        addParam("songId", songId);
        ConfigKey configKey = UrlConfigKeys.userAddSong;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

            // Only the Boolean is forwarded; the fromCache flag is dropped.
            @Override
            public void onSuccess(Boolean result, boolean fromCache) {
                if (null != listener) {
                    listener.onSuccess(result);
                }
            }

            public void onFail(int errorcode, String msg, ProtocolError error) {
                if (null != listener) {
                    listener.onFail(errorcode, msg, error);
                }
            }
        });
    }

    /**
     * The listener receives a Boolean on success, and the error code, message and ProtocolError on
     * failure.
     */
    public interface SongAddCheckCallback extends ProtocolListener<Boolean> {
    }
}
