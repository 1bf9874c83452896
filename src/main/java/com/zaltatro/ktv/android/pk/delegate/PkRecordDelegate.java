/*
 * Bundles the sing-off steps that need the hosting fragment's activity: fetching the
 * accompaniment, the lyrics and the climax info, and submitting a segment. submitSegment chains
 * checkPrivilege, which copies privilege fields onto the SongInfo, into a lazily created
 * SegmentDownloadDelegate that reports progress and completion. release must be called when the
 * owner goes away so the download receiver is unregistered.
 */
package com.zaltatro.ktv.android.pk.delegate;

import android.app.Activity;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongPrivilegeProtocol;
import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class PkRecordDelegate {
    /**
     * Captured once in the constructor, so it is null if the fragment was not yet attached.
     */
    private Activity activity;
    private AbsFrameworkFragment fragment;

    /**
     * Created on the first privileged submit and reused, so later submits replace its listener and
     * share one broadcast receiver.
     */
    SegmentDownloadDelegate segmentDelegate;
    ClimaxInfoProtocol climaxProtocol;

    public PkRecordDelegate(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * Delegates to the record entrance tagged as a pk request; results arrive through callback.
     */
    public void startSingAccompany(String songId, String hash, String songName, long mark, KtvRecordEntrance.RecordCallback callback) {
        KtvRecordEntrance.getSingAccompany(activity, hash, songId, songName,
                "pk", true, mark, "", callback);
    }

    public void startRecording(String lyric, SongInfo songInfo, LyricHelper.LyricCallback callback) {
        // Play time is scaled by 1000 before being passed, e.g. 215 becomes 215000.
        LyricHelper.getLyricWithCacheKey(lyric, activity, songInfo.getSongId(),
                songInfo.getSingerName(), songInfo.getSongName(),
                songInfo.getPlayTime() * 1000, songInfo.getHashKey(), 0, callback);
    }

    /**
     * The listener gets onFinished(false) directly when the privilege check fails; otherwise
     * progress and completion come later from download broadcasts.
     */
    public void submitSegment(final SegmentDownloadDelegate.ProgressListener l, final SongInfo songInfo) {
        checkPrivilege(songInfo, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String error) {
                if (isSuccess) {
                    if (segmentDelegate == null) {
                        segmentDelegate = new SegmentDownloadDelegate(activity);
                    }
                    segmentDelegate.setProgressListener(l);
                    segmentDelegate.addDownloadTask(songInfo);
                } else {
                    l.onFinished(false);
                }
            }
        });
    }

    /**
     * Only unregisters the download receiver; the delegate itself is kept, so a later submit
     * registers it again.
     */
    public void release() {
        if (segmentDelegate != null) {
            segmentDelegate.release();
        }
    }

    public void fetchClimaxInfo(SongInfo song, ClimaxInfoProtocol.Callback callback) {
        // Created lazily and reused for later requests.
        if (climaxProtocol == null) {
            climaxProtocol = new ClimaxInfoProtocol();
        }
        climaxProtocol.request(song.getSongId(), song.getHashKey(), callback);
    }

    private void checkPrivilege(final SongInfo songInfo, final ResultCallback callback) {
        final SongPrivilegeProtocol protocol = new SongPrivilegeProtocol(this.activity);
        protocol.requestSongStatus(songInfo.getRealHashKey(), songInfo.getSongId(), songInfo.getBitRate(), "",
                new SongPrivilegeProtocol.SongPrivilegeCallback() {
                    @Override
                    public void onSuccess(RespSongStatus status) {
                        // Dropped silently if the fragment is gone, so the callback is not invoked
                        // at all in that case.
                        if (!fragment.isAlive()) {
                            return;
                        }
                        // A null status is treated as allowed.
                        if (status == null) {
                            if (callback != null) {
                                callback.onResult(true, "");
                            }
                            return;
                        }

                        // Status 0 is the only rejecting value: it reports an APM failure and
                        // passes false.
                        if (status.getStatus() == 0) {
                            ApmReporter.reportFailure(ApmDataEnum.PK_SONG_STATUS, "01", 6, false);

                            if (callback != null) {
                                callback.onResult(false, "");
                            }
                        } else {
                            // Any other status copies the privilege fields onto songInfo before
                            // reporting success, so later steps see them.
                            songInfo.setAccOriginPrivilege(status
                                    .getAccOriginPrivilege());
                            songInfo.setComposePrivilege(status
                                    .getComposePrivilege());
                            songInfo.setAccOriginPriDesc(status
                                    .getAccOriginPriDesc());
                            songInfo.setComposePriDesc(status
                                    .getComposePriDesc());
                            songInfo.setComOriginPrivilege(status
                                    .getComOriginPrivilege());
                            songInfo.setAccoOriginPrivilege(status
                                    .getAccoOriginPrivilege());
                            songInfo.setReportTypeValue(status
                                    .getReportTypeValue());
                            if (callback != null) {
                                callback.onResult(true, "");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorType, String msg, ProtocolError error) {
                        // Request errors still pass: an error is shown, the protocol fills
                        // privilege fields into songInfo, and the callback gets true.
                        RecordErrorHelper.showError(activity, errorType);
                        protocol.fillSongPrivilege(songInfo);
                        if (callback != null) {
                            callback.onResult(true, "");
                        }
                    }
                });
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess, String error);
    }
}
