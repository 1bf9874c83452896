/*
 * Loads the song for a recording and reports on it. Song lookups go through KtvRecordEntrance, or
 * through SongInfoRequest for a chorus opus with a song id. A found SongInfo is handed to the
 * RecordFragment with putSongInfo and then startLoadingLyric, while misses end in a toast or the
 * fragment's not-found view. fetchPlayConfig asks the server for device playback settings, applies
 * them to KtvPlaybackController and KTVAudioManager and caches them in KtvPreferences, applying
 * the cached values when the request fails. The other methods send APM, statistics and server
 * reports; uploadRecord alone keeps state, a flag that lets each helper instance send its record
 * info once.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.accompany.PlaybackReportRequest;
import com.zaltatro.ktv.android.protocol.accompany.RecordInfoReportRequest;
import com.zaltatro.ktv.android.protocol.accompany.RecordTimeReportRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.PlayConfigRequest;
import com.zaltatro.ktv.android.protocol.song.SingFeedbackRequest;
import com.zaltatro.ktv.android.protocol.song.SongInfoRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.apm.KtvApmHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecordSongHelper {
    private Activity activity;
    private RecordFragment recordFragment;
    /**
     * Set after the first record-info upload and never cleared, so a helper sends it at most once.
     */
    private boolean requestSent = false;

    public RecordSongHelper(Activity activity, RecordFragment recordFragment) {
        this.activity = activity;
        this.recordFragment = recordFragment;
    }

    public void loadAccompaniment(String songName, String singerName, String extra, String hashKey, boolean isChorus, long opusId, String source) {
        Activity activity = this.activity;
        KtvRecordEntrance.getSingAccompany(activity, singerName, songName, extra, hashKey, isChorus, opusId, source, new KtvRecordEntrance.SingAccompanyCallback() {
            public void onSuccess(SongInfo songInfo) {
                // A null result counts as not found: a warning toast and an APM query error, plus
                // a load error when the take is a chorus.
                if (songInfo == null) {
                    ToastUtils.showWarning(RecordSongHelper.this.activity, "找不到这个伴奏");
                    ApmReporter.reportError(ApmDataEnum.ACCOMPANY_QUERY, "07", 5, false);
                    if (isChorus) {
                        ApmReporter.reportError(ApmDataEnum.ACCOMPANY_LOAD, "02", 5, true);
                    }
                } else {
                    if (RecordSongHelper.this.recordFragment != null) {
                        // The song info is stored before lyric loading starts; APM then marks the
                        // accompaniment load as successful.
                        RecordSongHelper.this.recordFragment.putSongInfo(songInfo);
                        RecordSongHelper.this.recordFragment.startLoadingLyric();
                    }
                    ApmManager.getInstance().setState(ApmDataEnum.ACCOMPANY_LOAD, true);
                    ApmManager.getInstance().end(ApmDataEnum.ACCOMPANY_LOAD, -2);
                }
            }

            public void onFail(ProtocolError protocolError) {
                // With no network only the no-network toast is shown, whatever the error.
                // Otherwise EMPTY_DATA shows the fragment's not-found view, SERVER_ERROR shows a
                // failure toast, and other errors show nothing.
                if (!ScreenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.showById(RecordSongHelper.this.activity, ResourceIds.StringIds.no_network_tip);
                    return;
                }
                if (protocolError == ProtocolError.EMPTY_DATA) {
                    if (RecordSongHelper.this.recordFragment != null) {
                        RecordSongHelper.this.recordFragment.showSongNotFound();
                    }
                } else if (protocolError == ProtocolError.SERVER_ERROR) {
                    ToastUtils.showFailure(RecordSongHelper.this.activity, "获取伴奏信息失败");
                }
            }
        });
    }

    public void loadChorusOpus(final ChorusOpusInfo chorusOpusInfo, boolean isChorus) {
        int songId = chorusOpusInfo.getSongId();
        // With a song id of 0 there is nothing to look up by id, so the lookup falls back to the
        // opus name and hash, with no singer, extra, opus id or source.
        if (songId == 0) {
            loadAccompaniment(chorusOpusInfo.getOpusName(), null, "", chorusOpusInfo.getSongHash(), isChorus, 0, "");
            return;
        }
        SongInfoRequest songInfoRequest = new SongInfoRequest(this.activity);
        // The request shows a progress indicator while it runs.
        songInfoRequest.setShowProgress(true);
        songInfoRequest.request(songId, chorusOpusInfo.getSongHash(), new SongInfoRequest.SongSpecifyCallback() {
            public void success(Object obj) {
                handleSpecify((RespSongSpecify) obj);
            }

            public void handleSpecify(RespSongSpecify respSongSpecify) {
                if (respSongSpecify.getSong() != null) {
                    SongInfo songInfo = SongInfoConverter.convert(respSongSpecify.getSong());
                    // The opus may use another version of the song than its best match
                    if (!TextUtils.equals(songInfo.getBestHash(), chorusOpusInfo.getSongHash())) {
                        // The opus's hash replaces the matched one, and the compose, suit and
                        // origin accompaniment hashes are cleared, so no hash from the other
                        // version is kept.
                        songInfo.setHashKey(chorusOpusInfo.getSongHash());
                        songInfo.setComposeHash("");
                        songInfo.setSuitHash("");
                        songInfo.setAccOriginHash("");
                    }
                    // The bit rate always comes from the opus, whether the hashes matched or not.
                    songInfo.setBitRate(chorusOpusInfo.getBitRate());
                    if (RecordSongHelper.this.recordFragment != null) {
                        RecordSongHelper.this.recordFragment.putSongInfo(songInfo);
                        RecordSongHelper.this.recordFragment.startLoadingLyric();
                        return;
                    }
                    return;
                }
                // A response without a song shows the song_not_found text.
                ToastUtils.show(RecordSongHelper.this.activity, RecordSongHelper.this.activity.getString(ResourceIds.StringIds.song_not_found));
            }

            public void fail(int code, String message, ProtocolError protocolError) {
                // Shows the server's message as given.
                ToastUtils.showFailure(RecordSongHelper.this.activity, message);
            }
        });
    }

    /**
     * Reports only when startTime is set and more than 1500 ms have passed on the elapsedRealtime
     * clock: startTime 10000 with now 12000 gives 2000 and reports, while now 11000 does not. Any
     * positive delay counts as a successful start, with delay as "para" and successFlag as "fs".
     * Both delays at zero or less report a failure whose "para" carries failFlag.
     */
    public void reportLatency(long delay, long otherDelay, long startTime, boolean failFlag, boolean successFlag) {
        if (startTime > 0 && SystemClock.elapsedRealtime() - startTime > 1500) {
            if (delay > 0 || otherDelay > 0) {
                ApmManager.getInstance().setState(ApmDataEnum.RECORD_START, true);
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "fs", successFlag ? "1" : "0");
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "para", delay + "");
                ApmManager.getInstance().end(ApmDataEnum.RECORD_START, -2);
                return;
            }
            ApmManager.getInstance().setState(ApmDataEnum.RECORD_START, false);
            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "te", "E6");
            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "position", "00");
            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "fs", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START, "para", failFlag ? "1" : "0");
            ApmManager.getInstance().end(ApmDataEnum.RECORD_START, -2);
        }
    }

    public void reportSettings(boolean enabled) {
        // When nothing is stored, the switch defaults to on and the level to 18.
        boolean switchOn = KtvPreferences.getBoolean(KtvIntent.KEY_RECORD_SWITCH, true);
        int level = KtvPreferences.getInt(KtvIntent.KEY_RECORD_LEVEL, 18);
        KtvApmHelper.report(ApmDataEnum.RECORD_CONFIG_LEVEL, true, String.valueOf(level));
        // Booleans go out as "1" for true and "2" for false.
        KtvApmHelper.report(ApmDataEnum.RECORD_CONFIG_SWITCH, true, switchOn ? "1" : "2");
        KtvApmHelper.report(ApmDataEnum.RECORD_CONFIG_FLAG, true, enabled ? "1" : "2");
    }

    public void uploadRecord(String singerName, String songName, boolean chorus, int songId, String hashKey, boolean hasHeadset, boolean earbackOn, boolean useSample, long startTime, long endTime, long recordTime) {
        // Sent once, and only for recordings longer than five seconds
        if (!this.requestSent && recordTime > 5000) {
            // The title is "singer-song", e.g. "A-B"; a recordTime of exactly 5000 ms is not sent.
            new RecordInfoReportRequest(this.activity).send(songId, hashKey, String.format("%s-%s", new Object[]{singerName, songName}), hasHeadset, chorus, earbackOn, useSample, startTime, endTime, recordTime, null);
            this.requestSent = true;
        }
    }

    public void reportPlayback(int type, int value) {
        new PlaybackReportRequest(this.activity).send(type, value, null);
    }

    /**
     * With hasSong true but a null songInfo, nothing at all is sent.
     */
    public void reportGroupRecord(boolean hasSong, SongInfo songInfo, long recordStart, long recordEnd, long pauseTime, long recordLength, long playLength, boolean traceEnabled, int firstCount, int secondCount) {
        if (hasSong) {
            if (songInfo != null) {
                // The end time sent leaves out paused time: end 60000 with pause 5000 sends 55000.
                new RecordTimeReportRequest(this.activity).send(songInfo.getSongId(), songInfo.getSingerId(), recordStart, recordEnd - pauseTime, recordLength, null);
                if (traceEnabled) {
                    // Fields are joined with '#'
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(songInfo.getSongId()).append("#");
                    stringBuffer.append(songInfo.getHashKey()).append("#");
                    // The third field is "0" when the best hash equals the hash key, and the best
                    // hash otherwise.
                    stringBuffer.append(TextUtils.equals(songInfo.getBestHash(), songInfo.getHashKey()) ? "0" : songInfo.getBestHash()).append("#");
                    stringBuffer.append(CountFormatter.toSafeText(songInfo.getSingerName())).append("#");
                    stringBuffer.append(CountFormatter.toSafeText(songInfo.getSongName())).append("#");
                    // The played length is capped at the recorded length: play 180000 with record
                    // 175000 gives 175000.
                    stringBuffer.append(Math.min(playLength, recordLength)).append("#");
                    stringBuffer.append(recordStart).append("#");
                    stringBuffer.append(recordLength).append("#");
                    stringBuffer.append(firstCount).append("#");
                    stringBuffer.append(secondCount);
                    KtvStatistics.onEventWithValue(this.activity, "ktv_group_record_data", stringBuffer.toString());
                }
            }
        } else {
            // Without a song the ids are -1 and the end time keeps the paused time.
            new RecordTimeReportRequest(this.activity).send(-1, -1, recordStart, recordEnd, recordLength, null);
            if (traceEnabled) {
                // Sends the same ten fields with empty song fields, an uncapped play length and
                // "0" for record length, so it begins "-1#####180000#" for a 180000 ms play
                // length.
                StringBuffer stringBuffer2 = new StringBuffer();
                stringBuffer2.append("-1").append("#");
                stringBuffer2.append("").append("#");
                stringBuffer2.append("").append("#");
                stringBuffer2.append("").append("#");
                stringBuffer2.append("").append("#");
                stringBuffer2.append(playLength).append("#");
                stringBuffer2.append(recordStart).append("#");
                stringBuffer2.append("0").append("#");
                stringBuffer2.append(firstCount).append("#");
                stringBuffer2.append(secondCount);
                KtvStatistics.onEventWithValue(this.activity, "ktv_group_record_data", stringBuffer2.toString());
            }
        }
    }

    public void fetchPlayConfig() {
        int userId = UserInfoHelper.getUserId();
        String model = ScreenUtils.getModel();
        String brand = Build.BRAND;
        // A null brand becomes empty before encoding.
        if (brand == null) {
            brand = "";
        }
        String versionCode = Integer.toString(ScreenUtils.getVersionCode(this.activity));
        String encodedModel = ScreenUtils.encode(model);
        new PlayConfigRequest(this.activity).request(ScreenUtils.encode(brand), encodedModel, versionCode, 1, userId, new PlayConfigRequest.PlayConfigCallback() {
            public void success(Object obj) {
                handleConfig((PlayConfig) obj);
            }

            public void handleConfig(PlayConfig playConfig) {
                if (playConfig != null) {
                    // Applies the values first, then caches five of them; the headset-tip value is
                    // only cached, not applied here.
                    RecordSongHelper.this.applyRecordConfig(playConfig.getFrameCounts(), playConfig.getVolumeExtraLevel(), playConfig.getUseSample(), playConfig.getIsCloseEarback());
                    KtvPreferences.putInt("keyRecordFrameCount", playConfig.getFrameCounts());
                    KtvPreferences.putInt("keyRecordVoiceTimes", playConfig.getVolumeExtraLevel());
                    KtvPreferences.putInt("keyRecordEarbackParam", playConfig.getIsCloseEarback());
                    KtvPreferences.putInt("keyRecordSampleParam", playConfig.getUseSample());
                    KtvPreferences.putInt("keyRecordHeadsetTips", playConfig.getNoHeadsetTips());
                }
            }

            public void fail(int code, String message, ProtocolError protocolError) {
                DebugLog.log("ProtocolInvokeHelper", code + message);
                // Fall back to the last stored config
                int frameCount = KtvPreferences.getInt("keyRecordFrameCount", 0);
                int voiceTimes = KtvPreferences.getInt("keyRecordVoiceTimes", 0);
                int earbackParam = KtvPreferences.getInt("keyRecordEarbackParam", 0);
                int sampleParam = KtvPreferences.getInt("keyRecordSampleParam", 0);
                RecordSongHelper.this.applyRecordConfig(frameCount, voiceTimes, sampleParam, earbackParam);
            }
        });
    }

    /**
     * useSample goes both to the playback controller and to KTVAudioManager's forced setting.
     */
    private void applyRecordConfig(int frameCount, int volumeExtraLevel, int useSample, int closeEarback) {
        KtvPlaybackController.getInstance().setFrameCount(frameCount);
        KtvPlaybackController.getInstance().setVolumeExtraLevel(volumeExtraLevel);
        KtvPlaybackController.getInstance().setUseSample(useSample);
        KTVAudioManager.setForceUseSample(useSample);
        KTVAudioManager.setForceCloseEarback(closeEarback);
    }

    public void sendSongInfo(SongInfo songInfo) {
        // The payload is "songId#bestHash#hashKey", e.g. "42#h1#h2".
        String str = songInfo.getSongId() + "#" + songInfo.getBestHash() + "#" + songInfo.getHashKey();
        new SingFeedbackRequest(this.activity).send(songInfo.getSongName(), songInfo.getSingerName(), "4", str, UserInfoHelper.getUserId(), null);
    }
}
