/*
 * Gets a generated id for a song through two chained requests. A lyric search runs first, using
 * "singer - song", the play time times 1000 and the best hash. Its only effect is the match flag
 * passed on: the returned bytes are ignored, and a failure still proceeds. The generate request
 * then passes the song and its p2p flag to onSongReady, or the error to onSongError.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.song.SongGenerateProtocol;

public class SongFetcher {

    /**
     * May be null when built from a null fragment or from one not attached to an activity. It is
     * passed as is to both protocols.
     */
    Context context;

    public SongFetcher(Context context) {
        this.context = context;
    }

    public SongFetcher(android.support.v4.app.Fragment fragment) {
        this(fragment == null ? null : (Context) fragment.getActivity());
    }

    /**
     * Callers implement either pair: onSongReady/onSongError, or onSuccess/onFail, which receive the
     * generated song's id.
     */
    public interface SongFetchCallback {
        /**
         * By default onSongReady forwards to onSuccess with the song's id, or 0 for a null song,
         * so implementing onSuccess alone is enough.
         */
        default void onSongReady(Song song, int isP2pSong) {
            onSuccess(song, song != null ? song.getSongId() : 0);
        }

        default void onSongError(String errorMsg, ProtocolError error) {
            onFail(errorMsg, error);
        }

        default void onSuccess(Song song, int songId) {
        }

        default void onFail(String errorMsg, ProtocolError error) {
        }
    }

    public interface FetchCallback extends SongFetchCallback {
    }

    /** Gets the id of a song that has none yet; the callback receives it in onSuccess. */
    public void fetchSongId(Song song, SongFetchCallback callback) {
        fetchSong(song, callback);
    }

    public void fetchSong(Song song, SongFetchCallback callback) {
        // A null song sends no request, and the callback is never invoked.
        if (song != null) {
            new LyricSearchProtocol(this.context).searchLyrics(String.format("%s - %s", song.getSingerName(),
                    song.getSongName()), song.getPlayTime() * 1000, 1, song.getBestHash(),
                    new LyricSearchProtocol.LyricSearchCallback() {
                        @Override
                        public void onSuccess(byte[] result) {
                            fetchFromP2p(song, true, callback);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                            fetchFromP2p(song, false, callback);
                        }
                    });
        }
    }

    private void fetchFromP2p(Song song, boolean isMatchLyrics, SongFetchCallback callback) {
        new SongGenerateProtocol(this.context).generateSongId(song.getSongName(), song.getSingerName(), song.getBestHash(),
                song.getPlayTime(), isMatchLyrics, song.getScid(), song.getFileSize(), song.getAlbumURL(),
                new SongGenerateProtocol.SongGenerateCallback() {
                    @Override
                    public void onSongGenerated(Song song, int is_p2p_song) {
                        // The callback is used without a null check, so a non-null song needs a
                        // non-null callback.
                        callback.onSongReady(song, is_p2p_song);
                    }

                    @Override
                    public void onGenerateFailed(String errorMessage, ProtocolError error) {
                        if (DebugLog.isDebug) {
                            DebugLog.log("p2p get songId error");
                        }
                        callback.onSongError(errorMessage, error);
                    }
                });
    }

}
