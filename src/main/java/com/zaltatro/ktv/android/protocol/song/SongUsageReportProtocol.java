/*
 * Reports how a song was played, with flags for cache, original track, pitch and lyrics and three
 * timings, to the endpoint under songUrlPitchLrcOriginWarn. It calls requestWithoutCallback with
 * only the handler, and that handler forwards the raw string reply or the failure to the optional
 * callback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;

/**
 * 歌曲使用报告协议
 */
public class SongUsageReportProtocol extends BaseProtocol {

    public interface SongUsageReportCallback extends ProtocolCallback<String> {
        // 继承基础回调接口
    }

    public SongUsageReportProtocol(Context context) {
        super(context);
    }

    /**
     * 上报歌曲使用情况
     */
    public void reportSongUsage(int songId, String hash, String singerId,
                              boolean isSign, boolean hasOriginal, boolean hasPitch,
                              boolean isEffect, long songPlayTime, long lrcTime,
                              long clientTime, SongUsageReportCallback callback) {

        // 构建基础参数
        addParam("songId", songId);
        addParam("hash", hash);
        // Several arguments go out under other names: singerId as singerSongName, isSign as
        // isCache and isEffect as hasLrc; changing a name here changes which field the server
        // receives.
        addParam("singerSongName", singerId);
        // Booleans are sent as 1 or 0, for example hasPitch true becomes hasPitch=1.
        addParam("isCache", isSign ? 1 : 0);
        addParam("hasOriginal", hasOriginal ? 1 : 0);
        addParam("hasPitch", hasPitch ? 1 : 0);
        addParam("hasLrc", isEffect ? 1 : 0);
        addParam("songPlayTime", songPlayTime);
        addParam("lrcTime", lrcTime);
        // clientTime is sent as singTime; the three long times are passed without conversion.
        addParam("singTime", clientTime);

        ConfigKey conf = KtvConfigKeys.songUrlPitchLrcOriginWarn;
        // The callback is not passed to the base request here, so this handler is the only route
        // by which it is reached.
        super.requestWithoutCallback(conf, ConfigUrls.getUrl(conf), new StringResponseHandler(String.class) {
            @Override
            public void onSuccess(String data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        });
    }
}
