/*
 * Adds a file URL to a player's album. addAlbum sends the player id, the file URL and a fixed
 * showType of 0 to the ADD_PLAYER_ALBUM address. The server's reply, parsed as SAddPlayerALum, or
 * the failure is passed to AddAlbumCallback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户相册
 */
public class AddPlayerAlbumProtocol extends BaseProtocol {

    public AddPlayerAlbumProtocol(Context context) {
        super(context);
    }

    public interface AddAlbumCallback extends ProtocolListener<SAddPlayerALum> {
    }

    public void addAlbum(int playerId, String fileurl, final AddAlbumCallback callback) {
        addParam("playerId", playerId);
        addParam("fileurl", fileurl);
        // showType is always 0 from this method; callers cannot choose another value.
        addParam("showType", 0);

        ConfigKey configKey = UrlConfigKeys.ADD_PLAYER_ALBUM;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SAddPlayerALum>(SAddPlayerALum.class) {

            @Override
            public void onSuccess(SAddPlayerALum result, boolean fromCache) {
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
