/*
 * Sends the record page's statistics events through KtvStatistics with the helper's context, and
 * keeps two per-song preferences: the lyric offset and the last accompaniment hash. In the events,
 * flags go out as 1 or 0. The initialized flag is only set by init and read by isInitialized; no
 * other method here checks it.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * The record page's reports about the song and the take (progress, state, score collect), the
 * lyric offset the user set for a song, and the last accompaniment chosen for it.
 */
public class RecordAccompanimentHelper {

    /**
     * Each key is its prefix followed by the song id, for example keyRecordLyricSeek_42 for song
     * 42.
     */
    private static final String KEY_LYRIC_SEEK = "keyRecordLyricSeek_";
    private static final String KEY_ACCOMPANY = "keyRecordAccompany_";

    private final Context context;
    private final Object host;
    private boolean initialized;
    private String accompanyHash;

    public RecordAccompanimentHelper(Context context, Object host) {
        this.context = context;
        this.host = host;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Remembers which accompaniment the song is sung with (its hash), for the next take.
     */
    public void loadAccompany(int songId, String hash) {
        String saved = KtvPreferences.getString(KEY_ACCOMPANY + songId, null);
        // A hash passed in wins and replaces the saved one. A null hash keeps the hash saved for
        // the song before, which is then written back unchanged.
        accompanyHash = hash != null ? hash : saved;
        KtvPreferences.putString(KEY_ACCOMPANY + songId, accompanyHash);
    }

    public String getAccompanyHash() {
        return accompanyHash;
    }

    /**
     * The lyric offset (ms) the user set for the song.
     */
    public void seek(int songId, int seekValue) {
        KtvPreferences.putInt(KEY_LYRIC_SEEK + songId, seekValue);
    }

    /**
     * Static, so the offset can be read without a helper. A song whose offset was never set gives
     * 0.
     */
    public static int getSeek(int songId) {
        return KtvPreferences.getInt(KEY_LYRIC_SEEK + songId, 0);
    }

    public void reportProgress(long recordTime, long totalTime, long bluetoothOffset, boolean chorus, boolean dirty) {
        // Values are joined by #, with flags as 1 or 0: recordTime 60000, totalTime 240000, offset
        // 120, a chorus and not dirty give 60000#240000#120#1#0.
        KtvStatistics.onEventWithValue(context, "ktv_record_progress",
                recordTime + "#" + totalTime + "#" + bluetoothOffset + "#" + (chorus ? 1 : 0) + "#" + (dirty ? 1 : 0));
    }

    public void reportScoreCollect(boolean hasScore) {
        KtvStatistics.onEventWithValue(context, "ktv_record_score_collect", hasScore ? "1" : "0");
    }

    public void reportSongStats(String singerName, String songName, boolean ktvMode, int songId, String hash,
                                boolean autoPlay, boolean pitchOn, boolean lyricHidden, long totalTime,
                                long chorusStartTime, long recordTime) {
        KtvStatistics.onEventWithValue(context, "ktv_record_song_stats", singerName + "-" + songName, songId, hash,
                ktvMode ? 1 : 0, autoPlay ? 1 : 0, pitchOn ? 1 : 0, lyricHidden ? 1 : 0, totalTime, chorusStartTime,
                recordTime);
    }

    public void reportState(boolean chorus, SongInfo songInfo, long pauseTime, long recordTime, long bluetoothTime,
                            long totalTime, long tickTime, boolean saved, int fromPage, int accompanyVolume) {
        // A missing song is still reported, with song id 0.
        KtvStatistics.onEventWithValue(context, "ktv_record_state", chorus ? 1 : 0,
                songInfo == null ? 0 : songInfo.getSongId(), pauseTime, recordTime, bluetoothTime, totalTime, tickTime,
                saved ? 1 : 0, fromPage, accompanyVolume);
    }

    public void reportSongSelected(SongInfo songInfo) {
        // Without a song no event is sent.
        if (songInfo != null) {
            KtvStatistics.onEventWithValue(context, "ktv_record_song_selected", songInfo.getSongId(), songInfo.getHashKey());
        }
    }
}
