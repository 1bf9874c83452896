package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.AccompanyDownloadManager;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.HashCompare;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

/**
 * Gets the record page what an entrance did not give it: the song (looked up by name, singer and
 * hash, or as a chorus opus's song) and the accompaniment file, downloaded through the module's
 * download manager as the prepare page does (for a chorus the partner's vocal after it); the page
 * hands it the downloads it hears of, and sets itself up again with the files under the keys it reads.
 */
public class AccompanyLoader {

    private final Context context;
    private final RecordFragment fragment;
    /** Whether the A/B accompaniment (the second track) is asked for. */
    private boolean flagAb;
    private long mixId;
    private String language;
    private String sourcePath;
    /** The song whose files are being got (null when none), and its chorus opus. */
    private SongInfo pendingSong;
    private ChorusOpusInfo pendingOpus;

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
        KtvRecordEntrance.getSingAccompany((Activity) context, singerName, songName, hash, sourcePath, flagAb, mixId,
                language, new KtvRecordEntrance.SingAccompanyCallback() {
                    @Override
                    public void onSuccess(SongInfo songInfo) {
                        if (songInfo == null) {
                            ToastUtils.showWarning(context, "找不到这个伴奏");
                        } else {
                            download(songInfo);
                        }
                    }

                    @Override
                    public void onFail(ProtocolError error) {
                        if (error == ProtocolError.NOT_FOUND && fragment.isAlive()) {
                            fragment.showNoAccompanyDialog();
                        }
                    }
                });
    }

    /**
     * Sings along with a chorus opus: the song is the opus' song, found by its id, or by the opus
     * name and song hash when it has none (as the prepare page finds it).
     */
    public void recordChorusOpus(final ChorusOpusInfo opusInfo, boolean flagAb) {
        if (opusInfo == null) {
            return;
        }
        this.flagAb = flagAb;
        if (opusInfo.getSongId() == 0) {
            loadAccompaniment(opusInfo.getOpusName(), null, "", opusInfo.getSongHash(), flagAb, 0, "");
            return;
        }
        new SongSpecifyRequest(context).request(opusInfo.getSongId(), "", new SongSpecifyRequest.Callback() {
            @Override
            public void onSuccess(RespSongSpecify songSpecify) {
                if (songSpecify == null || songSpecify.getSong() == null) {
                    ToastUtils.showWarning(context, "找不到这个伴奏");
                    return;
                }
                SongInfo songInfo = SongInfoConverter.convert(songSpecify.getSong());
                // The opus may be sung over another version of the song than its best one.
                if (!TextUtils.isEmpty(opusInfo.getSongHash()) && !TextUtils.equals(songInfo.getBestHash(), opusInfo.getSongHash())) {
                    songInfo.setHashKey(opusInfo.getSongHash());
                    songInfo.setComposeHash("");
                    songInfo.setAccOriginHash("");
                    songInfo.setSuitHash("");
                    songInfo.setBitRate(opusInfo.getBitRate());
                }
                download(songInfo);
            }

            @Override
            public void onFail(int errCode, String message, ProtocolError error) {
                ToastUtils.showWarning(context, message);
            }
        });
    }

    /**
     * Prepares the take; a song that came without its accompaniment file (or a chorus without the
     * partner's vocal) gets the files first.
     */
    public void prepare() {
        Bundle args = fragment.getArguments();
        SongInfo songInfo = args.getParcelable(KtvIntent.SONG_INFO);
        boolean chorus = args.getParcelable(KtvIntent.CHORUS_OPUS_INFO) != null;
        if (songInfo == null || (!TextUtils.isEmpty(args.getString(KtvIntent.KEY_ACCOMPANY_PATH))
                && (!chorus || !TextUtils.isEmpty(args.getString(KtvIntent.CHORUS_EXTRA))))) {
            fragment.prepareRecording();
        } else {
            download(songInfo);
        }
    }

    /** Downloads what the song still lacks, then the page sets itself up with the song and its files. */
    private void download(final SongInfo songInfo) {
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        fragment.setSongInfo(songInfo);
        final Bundle args = fragment.getArguments();
        final ChorusOpusInfo opusInfo = args.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
        if (opusInfo != null && TextUtils.isEmpty(opusInfo.getSongHash())) {
            opusInfo.setSongHash(songInfo.getHashKey());
        }
        pendingSong = songInfo;
        pendingOpus = opusInfo;
        if (opusInfo == null) {
            onDownloaded(AccompanyDownloadManager.getInstance(context).download(songInfo));
            return;
        }
        ChorusDownloadManager chorusDownloads = ChorusDownloadManager.getInstance(context);
        chorusDownloads.download(songInfo, opusInfo);
        KtvDownloadInfo accompany = DownloadManager.getInstance(context).getDownloadInfo(songInfo.getBestHash());
        if (accompany != null && accompany.isCompleted()) {
            // The partner's vocal follows the accompaniment's download, which was done before.
            chorusDownloads.startDownload(songInfo, opusInfo, true, false);
            onDownloaded(accompany);
        }
    }

    /**
     * A download the page heard of: a finished file of the song being got goes under the key the
     * page reads; with all of them there the page sets itself up.
     */
    public void onDownloaded(KtvDownloadInfo info) {
        if (pendingSong == null || info == null || !info.isCompleted()) {
            return;
        }
        Bundle args = fragment.getArguments();
        if (HashCompare.isSame(info.getHash(), pendingSong.getBestHash())) {
            args.putString(KtvIntent.KEY_ACCOMPANY_PATH, info.getFilePath());
        } else if (pendingOpus != null && HashCompare.isSame(info.getHash(), pendingOpus.getVocalOpusHash())) {
            args.putString(KtvIntent.CHORUS_EXTRA, info.getFilePath());
        }
        if (!TextUtils.isEmpty(args.getString(KtvIntent.KEY_ACCOMPANY_PATH))
                && (pendingOpus == null || !TextUtils.isEmpty(args.getString(KtvIntent.CHORUS_EXTRA)))) {
            pendingSong = null;
            if (fragment.isAlive()) {
                fragment.startLoadingLyric();
            }
        }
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
