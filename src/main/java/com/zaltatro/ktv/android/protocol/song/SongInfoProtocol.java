/*
 * Looks up a song's info by name, singer, hash and play time and hands the SongInfo or a failure
 * to a SongInfoCallback. The seven-argument overload adds songId and channelId, then delegates
 * with a play time of 0. The overrides set the APM events, category and action the base class asks
 * for, turn caching off, and make APM follow the constructor flag. SongInfoCallback's defaults
 * forward onSongInfoLoaded to onSuccess and onSongInfoFailed to onError.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.dto.sing.song.songs.SongInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获得歌曲信息
 */
public class SongInfoProtocol extends BaseProtocol {

    private boolean apmEnabled = false;

    public SongInfoProtocol(Context context, boolean apmEnabled) {
        super(context);
        this.apmEnabled = apmEnabled;
    }

    public void requestSongInfo(String songName, String singerName, String hashKey, int playTime, String songDesc, final SongInfoCallback callback) {

        addParam("songName", songName);
        addParam("singerName", singerName);
        // hashKey must be non-null; it is sent upper-cased.
        addParam("hashKey", hashKey.toUpperCase());
        addParam("playTime", playTime);
        addParam("songDesc", songDesc);

        request(UrlConfigKeys.songInfoV2,
                ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songInfoV2), new JsonEntityCallback<SongInfo>(SongInfo.class) {
            @Override
            public void onSuccess(SongInfo songInfo, boolean b) {
                // A response counts as found only when it has a non-empty hash key; a null
                // response or an empty hash becomes onSongInfoFailed with an empty message and
                // GENERAL_ERROR.
                if (songInfo != null && callback != null && !TextUtils.isEmpty(songInfo.getHashKey())) {
                    callback.onSongInfoLoaded(songInfo);
                } else if (callback != null) {
                    callback.onSongInfoFailed("", ProtocolError.GENERAL_ERROR);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    // Server code 1006 maps to GENERAL_ERROR, the same error as an empty result
                    // above; every other code maps to SERVER_ERROR, and the incoming ProtocolError
                    // is not passed on.
                    if (i == 1006) {
                        callback.onSongInfoFailed(msg, ProtocolError.GENERAL_ERROR);
                    } else {
                        callback.onSongInfoFailed(msg, ProtocolError.SERVER_ERROR);
                    }
                }
            }
        });
    }

    /** The record page's form: the song's id and channel go with the names and the hash. */
    public void requestSongInfo(int songId, String hashKey, String singerName, String songName, int channelId,
                                String songDesc, final SongInfoCallback callback) {
        // These two params are added before delegating, so the other overload adds its five
        // alongside them before sending; playTime goes out as 0.
        addParam("songId", songId);
        addParam("channelId", channelId);
        requestSongInfo(songName, singerName, hashKey, 0, songDesc, callback);
    }

    @Override
    protected ApmDataEnum getPrimaryApmEvent() {
        return ApmDataEnum.KTV_ACCOMPANY_LOAD;
    }

    @Override
    protected String getApmCategory() {
        return "07";
    }

    @Override
    protected ApmDataEnum getSecondaryApmEvent() {
        return ApmDataEnum.KTV_ACCOMPANY_LOAD_EXTRA;
    }

    @Override
    protected String getApmAction() {
        return "02";
    }

    @Override
    protected boolean isCacheEnabled() {
        // Returning false turns the base class's caching off for song info.
        return false;
    }

    @Override
    protected boolean isApmEnabled() {
        return apmEnabled;
    }

    /** Implementations take the song in onSongInfoLoaded or onSuccess, a failure in onSongInfoFailed or onError. */
    public interface SongInfoCallback {
        /**
         * Overriding onSongInfoLoaded replaces this forwarding, so onSuccess then runs only if the
         * override calls it.
         */
        default void onSongInfoLoaded(SongInfo songInfo) {
            onSuccess(songInfo);
        }

        default void onSuccess(SongInfo songInfo) {
        }

        default void onSongInfoFailed(String msg, ProtocolError error) {
            // A null error becomes code 0, and apmCode is always 0 on this path; e.g.
            // GENERAL_ERROR reaches onError with its own getCode() value.
            onError(error == null ? 0 : error.getCode(), msg, error, 0);
        }

        default void onError(int errorCode, String errorMsg, ProtocolError error, int apmCode) {
        }
    }
}
