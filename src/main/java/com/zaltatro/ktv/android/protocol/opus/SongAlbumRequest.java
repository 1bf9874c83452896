/*
 * Fetches a song's album data by sending its songId to the address configured under
 * songUrlGetSongAlbum. request sets the parameter, then gives the inherited request a JSON
 * callback. That callback parses the answer as a plain Object and passes success or failure on to
 * the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌曲专辑封面
 */
public class SongAlbumRequest extends BaseProtocol {

    public SongAlbumRequest(Context context) {
        super(context);
    }

    /**
     * The listener gets no typed result: the answer reaches it as whatever Object the parser made.
     */
    public interface SongAlbumListener extends ProtocolListener<Object> {
    }

    /**
     * The album (cover) data of a song; a null listener is allowed.
     */
    public void request(int songId, final SongAlbumListener callback) {
        // The parameter goes in before the inherited request call, which takes no parameters of
        // its own.
        addParam("songId", songId);
        ConfigKey configKey = KtvConfigKeys.songUrlGetSongAlbum;
        // The same key names the request and also gives its address; the answer's fromCache flag
        // is not passed on.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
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
