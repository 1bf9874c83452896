/*
 * Sends a problem report for a song to the song feedback endpoint and returns the server's Boolean
 * result. The report carries the song id, file name, hash, error type, explanation and user id,
 * plus this device's name. Parameters are added with addParam, and then execute runs with a
 * ResponseHandler typed to Boolean that forwards to the optional callback.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲报错
 */
public class SongErrorReportProtocol extends BaseProtocol {

    public SongErrorReportProtocol(Context ctx) {
        super(ctx);
    }

    public void reportSongError(int songId, String filename, String hash, int errtype, String explain,
            long userId, final SongErrorReportCallback callback) {
        addParam("songid", songId);
        addParam("filename", filename);
        addParam("hash", hash);
        addParam("errtype", errtype);
        addParam("explain", explain);
        addParam("userid", userId);
        // The device name is attached here from DisplayUtils.getDeviceName, so callers never pass
        // it.
        addParam("devicename",DisplayUtils.getDeviceName());

        ConfigKey configKey = KtvConfigKeys.songUrlRecordingStudioFeedback;
        String requestUrl = ConfigUrls.getSongUrl(configKey);

        execute(configKey, requestUrl, new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean result, boolean fromCache) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errCode, String desc,
                    ProtocolError error) {
                // Failures are forwarded unchanged with their code, text and category.
                if (callback != null) {
                    callback.onFailure(errCode, desc, error);
                }
            }
        });

    }

    /**
     * Marker interface that fixes ProtocolCallback's result type to Boolean.
     */
    public interface SongErrorReportCallback extends ProtocolCallback<Boolean>{
        
    }
}
