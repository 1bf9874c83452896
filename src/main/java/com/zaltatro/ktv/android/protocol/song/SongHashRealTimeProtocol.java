/*
 * Fetches the newest real-time hash information for a song from the song service endpoint under
 * songUrlGetNewestHashRealtimeV2 and passes the SongHashRealTime result to a callback. request
 * only forwards to requestSongHashRealTime. The nested Callback interface adds nothing to
 * SongHashRealTimeCallback, so an instance of either type can be passed.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.song.newsongs.SongHashRealTime;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲Hash实时信息协议
 */
public class SongHashRealTimeProtocol extends BaseProtocol {

    public interface SongHashRealTimeCallback extends ProtocolCallback<SongHashRealTime> {
        // 继承基础回调接口
    }

    public SongHashRealTimeProtocol(Context context) {
        super(context);
    }

    /**
     * 请求歌曲Hash实时信息
     */
    /** The record page's name of the callback. */
    public interface Callback extends SongHashRealTimeCallback {
    }

    public void request(int songId, String hash, SongHashRealTimeCallback callback) {
        requestSongHashRealTime(songId, hash, callback);
    }

    public void requestSongHashRealTime(int songId, String hash, SongHashRealTimeCallback callback) {
        addParam("songId", songId);
        addParam("songHash", hash);
        // The area code is read from EnvironmentHelper on each call, so a request carries the area
        // that is current when it is sent.
        addParam("areaCode", EnvironmentHelper.getAreaCode());

        ConfigKey conf = KtvConfigKeys.songUrlGetNewestHashRealtimeV2;
        // This URL comes from getSongServiceUrl rather than getUrl; a null callback makes both
        // success and failure no-ops.
        super.request(conf, ConfigUrls.getSongServiceUrl(conf), new ResponseHandler<SongHashRealTime>(SongHashRealTime.class) {
            @Override
            public void onSuccess(SongHashRealTime data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        }, callback);
    }
}
