package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * When the record page is opened without a song (from a song name, a hash or a chorus opus),
 * makes the song of the take and lets the page prepare the recording with it.
 */
public class AccompanyLoader {

    private final Context context;
    private final RecordFragment fragment;
    /** Whether the A/B accompaniment (the second track) is asked for. */
    private boolean flagAb;
    private long mixId;
    private String language;
    private String sourcePath;

    public AccompanyLoader(Context context, RecordFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void loadAccompaniment(String songName, String singerName, String hash, String sourcePath, boolean flagAb,
                                  long mixId, String language) {
        this.flagAb = flagAb;
        this.mixId = mixId;
        this.language = language;
        this.sourcePath = sourcePath;
        SongInfo songInfo = new SongInfo();
        songInfo.setSongName(songName);
        songInfo.setSingerName(singerName);
        songInfo.setHashKey(hash);
        songInfo.setMixId((int) mixId);
        start(songInfo);
    }

    /**
     * Sings along with a chorus opus: the song is the opus' song.
     */
    public void recordChorusOpus(ChorusOpusInfo opusInfo, boolean flagAb) {
        if (opusInfo == null) {
            return;
        }
        this.flagAb = flagAb;
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(opusInfo.getSongId());
        songInfo.setSongName(opusInfo.getOpusName());
        songInfo.setHashKey(opusInfo.getSongHash());
        start(songInfo);
    }

    private void start(SongInfo songInfo) {
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        fragment.setSongInfo(songInfo);
        fragment.prepareRecording();
    }

    public boolean isFlagAb() {
        return flagAb;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getLanguage() {
        return language;
    }
}
