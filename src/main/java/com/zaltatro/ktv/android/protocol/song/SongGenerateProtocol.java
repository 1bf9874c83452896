/*
 * Asks the server for a songId for a song described by name, singer, hash and play time.
 * generateSongId builds a Song from the same values it sends as params. On success it stores the
 * returned id into that Song and gives both to the SongGenerateCallback. A failure reaches
 * onGenerateFailed with only the message and the ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespGenSongId;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 为歌曲生成songId
 */
public class SongGenerateProtocol extends BaseProtocol {

    /**
     * The song is kept in a field; each request's success callback fills in the songId returned by
     * the server on the song built for that request. A second call before the first one completes replaces it.
     */
    private Song song = null;

    public SongGenerateProtocol(Context context) {
        super(context);
    }

    /**
     * 提交歌曲信息获取songId
     */
    public void generateSongId(String songName, String singerName, String hashKey, int time, boolean haslrc, int scid, int fileSize, String albumPic, final SongGenerateCallback callback) {
        // hashKey must not be null, since it is upper-cased here and again for the params; the
        // Song and the request both carry the upper-case form.
        song = new Song();
        song.setSongName(songName);
        song.setSingerName(singerName);
        song.setHashKey(hashKey.toUpperCase());
        song.setPlayTime(time);
        // When haslrc is true, the same fixed krcId is put on the Song and sent as a param; when
        // false, neither gets one.
        if (haslrc) {
            song.setKrcId(100000000);
        }

        addParam("songName", songName);
        addParam("singerName", singerName);
        addParam("hashKey", hashKey.toUpperCase());
        addParam("playTime", time);
        if (haslrc) {
            addParam("krcId", 100000000);
        }
        // scid, fileSize and albumPic are sent but not stored on the Song.
        addParam("scid", scid);
        addParam("fileSize", fileSize);
        addParam("albumURL", albumPic);
        final Song requestSong = song;

        super.request(UrlConfigKeys.songGenSongIdV2, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songGenSongIdV2), new JsonEntityCallback<RespGenSongId>(RespGenSongId.class) {
            @Override
            public void onSuccess(RespGenSongId respGenSongId, boolean b) {
                // A null response calls neither callback method, so the caller hears nothing for
                // it.
                if (respGenSongId != null) {
                    int songId = respGenSongId.getSongId();
                    requestSong.setSongId(songId);
                    if (callback != null) {
                        callback.onSongGenerated(requestSong, songId);
                    }
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onGenerateFailed(msg, protocolError);
                }
            }
        });
    }

    public interface SongGenerateCallback {
        void onSongGenerated(Song song, int songId);

        void onGenerateFailed(String msg, ProtocolError error);
    }
}
