/*
 * Adds a song to a user's song list on the server. addSong sends the user id, song id, song name,
 * singer name and type to the address under the add-song key, and parses the answer as a plain
 * Object. The result is passed on to the Callback's onSuccess and a failure to its onFail.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 添加到已点
 */
public class AddSongProtocol extends BaseProtocol {

    public AddSongProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Adds a song to the user's song list; a null callback is allowed.
     */
    public void addSong(long userId, int songId, String songName, String singerName, int type, final Callback callback) {
        // userId is a long while songId is an int. All five values go in as parameters before the
        // request is issued.
        addParam("userId", userId);
        addParam("songId", songId);
        addParam("songName", songName);
        addParam("singerName", singerName);
        addParam("type", type);
        // The key comes from UrlConfigKeys rather than KtvConfigKeys, and
        // ConfigKeyHelper.getRequestUrl turns it into the URL.
        ConfigKey configKey = UrlConfigKeys.userAddSong;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // fromCache is not passed on; the callback gets only the result.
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
