/*
 * Fetches a song's status through three entry points. requestSongStatus adds songId, sends the
 * request, and relays the parsed RespSongStatus or the failure to a SongStatusCallback. The
 * five-argument request first adds hash, bitRate and chorusHash. The three-argument request adds
 * hash and wraps the generic Callback in a SongStatusCallback adapter. Each path ends in
 * requestSongStatus.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取歌曲的状态信息
 */
public class SongStatusProtocol extends BaseProtocol {

    public SongStatusProtocol(Context context) {
        super(context);
    }

    /** The record page's form: the song's hash, bit rate and the chorus opus hash go with its id. */
    public void request(String hash, int songId, int bitRate, String chorusHash, final SongStatusCallback callback) {
        // None of these three values is checked; null hashes are passed to addParam as given.
        addParam("hash", hash);
        addParam("bitRate", bitRate);
        addParam("chorusHash", chorusHash);
        requestSongStatus(songId, callback);
    }

    /** Takes the RespSongStatus in success (or any success form), a failure in fail. */
    public interface Callback extends ProtocolListener<Object> {
    }

    /** The tone correction's form: the song's hash goes with its id. */
    public void request(int songId, String hash, final Callback callback) {
        addParam("hash", hash);
        // The adapter bridges the typed listener to the Object-typed Callback: onSuccess goes to
        // success and onFail goes to fail, and both are skipped when callback is null.
        requestSongStatus(songId, new SongStatusCallback() {
            @Override
            public void onSuccess(RespSongStatus status) {
                if (callback != null) {
                    callback.success(status);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.fail(errorCode, errorMessage, error);
                }
            }
        });
    }

    public void requestSongStatus(int songId, final SongStatusCallback callback) {
        // songId is added last, after whatever params the request overloads added.
        addParam("songId", songId);
        super.request(UrlConfigKeys.songStatusV2, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songStatusV2), new JsonEntityCallback<RespSongStatus>(RespSongStatus.class) {
            @Override
            public void onSuccess(RespSongStatus status, boolean b) {
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    public interface SongStatusCallback extends ProtocolListener<RespSongStatus> {

    }
}
