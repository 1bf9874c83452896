package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 相册配乐
 */
public class AddSongProtocol extends BaseProtocol {

    public AddSongProtocol(Context context) {
        super(context);
    }

    public interface AddSongListener extends ProtocolListener<Object> {
    }

    /**
     * Sets the song of the player's photo album; the SAddPlayerALum goes to success.
     */
    public void request(int songId, String title, final AddSongListener callback) {
        addParam("songId", songId);
        addParam("title", title);
        ConfigKey configKey = KtvConfigKeys.photoUrlAddAlbumSong;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SAddPlayerALum>(SAddPlayerALum.class) {

                    @Override
                    public void onSuccess(SAddPlayerALum result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
