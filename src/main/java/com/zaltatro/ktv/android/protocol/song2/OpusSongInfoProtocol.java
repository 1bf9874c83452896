/*
 * Loads the song details attached to a work from the song-info service and delivers the SongInfo
 * to a SongInfoCallback. loadOpusSongInfo adds the work id, a timestamp and the song id, then
 * calls BaseProtocol.request with a handler that forwards both outcomes when the callback is
 * non-null. No cache hooks are overridden here, so whatever the base class does by default
 * applies.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 加载歌曲详情
 */
public class OpusSongInfoProtocol extends BaseProtocol {
    public OpusSongInfoProtocol(Context context) {
        super(context);
    }

    public interface SongInfoCallback extends ProtocolCallback<SongInfo> {
    }

    /**
     * 作品——加载歌曲详情
     */
    public void loadOpusSongInfo(long opusId, int songId, final SongInfoCallback callback) {
        addParam("opusId", opusId);
        // The current time in milliseconds is added on each call, so repeated calls for the same
        // work normally differ in this parameter.
        addParam("timestamp", System.currentTimeMillis());
        addParam("songId", songId);

        ConfigKey configKey = KtvConfigKeys.songUrlGetSongInfo;

        super.request(configKey, ConfigUrls.getSongInfoUrl(configKey),
                new ResponseHandler<SongInfo>(SongInfo.class) {
                    @Override
                    public void onSuccess(SongInfo data, boolean cache) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int status, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(status, message, error);
                        }
                    }
                });
    }
}
