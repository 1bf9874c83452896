/*
 * Tells the server that a song was picked from a classify tag. request sets the song id and tag id
 * and resolves accompanyUrlClassifyAction through ConfigKeyHelper. It hands BaseProtocol a
 * JsonEntityCallback typed to Object, whose outcome is relayed to the caller's Callback.
 * ThemeSongActionProtocol makes the same kind of report for theme songs under its own key.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 分类歌曲点唱上报
 */
public class SongActionProtocol extends BaseProtocol {

    public SongActionProtocol(Context context) {
        super(context);
    }

    /**
     * The result is typed only as Object, so a listener gets the body untyped and has to cast it
     * to read it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Reports that a song of a classify tag was chosen; a null callback is allowed.
     */
    public void request(int songId, int tagId, final Callback callback) {
        addParam("songId", songId);
        addParam("tagId", tagId);
        ConfigKey configKey = KtvConfigKeys.accompanyUrlClassifyAction;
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
