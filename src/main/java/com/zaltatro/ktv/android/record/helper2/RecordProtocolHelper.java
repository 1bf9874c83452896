/*
 * Network and reporting helper for the record screen. It fetches accompaniment or song details and
 * hands them to the RecordFragment, calling setSongInfo and then startRecording; it also fetches
 * video and TV projection config and sends usage, duration and APM reports. The static
 * requestRecordConfig loads recording parameters for the device, applies them to AudioScoreService
 * and KTVAudioManager, and caches them in ConfigPrefs so that a failed request falls back to the
 * last saved values. The helper's only own state is the submitted flag, which limits
 * submitRecordResult to one report per instance.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayConfigProtocol;
import com.zaltatro.ktv.android.protocol.player.TvProjectionConfigProtocol;
import com.zaltatro.ktv.android.protocol.song.RecordPlaySongProtocol;
import com.zaltatro.ktv.android.protocol.song.SongLikeProtocol;
import com.zaltatro.ktv.android.protocol.song.SongUsageReportProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongReportProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongVideoProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.apm.report.KtvApmReporter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecordProtocolHelper {
    private Activity activity;
    private RecordFragment recordFragment;
    /**
     * Set once a usage report is sent and never reset here.
     */
    private boolean submitted = false;

    public RecordProtocolHelper(Activity activity, RecordFragment recordFragment) {
        this.activity = activity;
        this.recordFragment = recordFragment;
    }

    /**
     * On success, a null SongInfo is treated as "not found": a notice is shown and ACCOMPANY_QUERY
     * errors are reported, plus an ACCOMPANY_LOAD error when Dolby was requested. A non-null
     * result is passed to the fragment and ACCOMPANY_LOAD is ended as a success.
     */
    public void requestAccompaniment(String nameFromSong, String singerName, String bestHash,
                                     String fileHash, boolean useDolby, long albumId, String coverPic) {
        KtvRecordEntrance.getSingAccompany(activity, singerName, nameFromSong, bestHash, fileHash,
                useDolby, albumId, coverPic, new KtvRecordEntrance.RecordCallback() {

                    @Override
                    public void onSuccess(SongInfo songInfo) {
                        // Nothing is started in this branch, so the fragment keeps whatever song
                        // it already had.
                        if (songInfo == null) {
                            ToastUtils.showNotice(activity, "找不到这个伴奏");
                            //伴奏获取失败
                            ApmReporter.reportError(ApmDataEnum.ACCOMPANY_QUERY, "07", 5, false);
                            if (useDolby) {
                                ApmReporter.reportError(ApmDataEnum.ACCOMPANY_LOAD, "02", 5, true);
                            }
                        } else {
                            // Song info is set before recording starts. A null fragment skips both
                            // steps, yet the load is still reported as a success below.
                            if (recordFragment != null) {
                                recordFragment.setSongInfo(songInfo);
                                recordFragment.startRecording();
                            }
                            //伴奏获取成功
                            ApmReporter2.getInstance().setState(ApmDataEnum.ACCOMPANY_LOAD, true);
                            ApmReporter2.getInstance().end(ApmDataEnum.ACCOMPANY_LOAD, -2L);
                        }
                    }

                    @Override
                    public void onFail(String failedReason, ProtocolError protocolError) {
                        // Connectivity is checked first, so when offline the user only sees the
                        // no-network message, whatever the error type.
                        if (!DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext())) { // 网络断开
                            ToastUtils.showFailure(activity, R.string.ktv_no_network);
                            return;
                        }
                        // A parse error silently clears the fragment's accompaniment, a failed
                        // request shows a toast, and any other error type does nothing.
                        if (protocolError == ProtocolError.PARSE_ERROR) {
                            if (recordFragment != null) {
                                recordFragment.clearAccompaniment();
                            }
                        } else if (protocolError == ProtocolError.REQUEST_FAILED) { //请求失败
                            ToastUtils.showFailure(activity, "获取伴奏信息失败");
                        }
                    }
                });
    }

    /**
     * Chorus works either load full song details by song id or fall back to a plain accompaniment
     * lookup.
     */
    public void loadChorusOpus(ChorusOpusInfo chorusOpusInfo, final boolean useDolby) {
        int songId = chorusOpusInfo.getSongId();
        // Song id 0 falls back to requestAccompaniment using the opus name and song hash, with an
        // empty best hash, album 0 and no cover.
        if (songId == 0) {
            requestAccompaniment(chorusOpusInfo.getOpusName(), null, "", chorusOpusInfo.getSongHash(), useDolby, 0, "");
            return;
        }
        SongSpecifyProtocol songSpecifyProtocol = new SongSpecifyProtocol(activity);
        songSpecifyProtocol.setUseCache(true);
        songSpecifyProtocol.requestSongSpecify(songId, chorusOpusInfo.getSongHash(), new SongSpecifyProtocol.SongSpecifyCallback() {
            @Override
            public void onSuccess(RespSongSpecify respSongSpecify) {
                SongInfo songInfo = null;
                if (respSongSpecify.getSong() != null) {
                    songInfo = SongInfoConverter.convert(respSongSpecify.getSong());
                    // When the song's best hash differs from the opus hash, the key is switched to
                    // the opus hash and the compose, suit and acc-origin hashes are cleared. For
                    // example, best "A" with opus "B" gives hashKey "B" and three empty hashes.
                    if (!TextUtils.equals(songInfo.getBestHash(), chorusOpusInfo.getSongHash())) {
                        songInfo.setHashKey(chorusOpusInfo.getSongHash());
                        songInfo.setComposeHash("");
                        songInfo.setSuitHash("");
                        songInfo.setAccOriginHash("");
                    }

                    // The bitrate always comes from the chorus opus, whichever hash is kept.
                    songInfo.setBitRate(chorusOpusInfo.getBitRate()); //设置合唱作品的码率
                    if (recordFragment != null) {
                        recordFragment.setSongInfo(songInfo);
                        recordFragment.startRecording();
                    }
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.ktv_song_info_missing));
                }
            }

            @Override
            public void onFail(int i, String failedReason, ProtocolError protocolError) {
                ToastUtils.showFailure(activity, failedReason);
            }
        });
    }

    /**
     * Reports only when a start time is set and more than 1500 ms have passed since it; a start
     * 1000 ms ago sends nothing.
     */
    public void reportStartLatency(long startLatency, long firstScoreLatency, long startRecordTime
            , boolean supportDolby, boolean supportInterrupt) {
        if (startRecordTime > 0 && SystemClock.elapsedRealtime() - startRecordTime > 1500) {
            // Success needs only one of the two latencies to be positive. para always carries
            // startLatency, so it can be 0 when only the first score latency is positive.
            if (startLatency > 0 || firstScoreLatency > 0) {
                ApmReporter2.getInstance().setState(ApmDataEnum.RECORD_START_LATENCY,
                        true);
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "fs", supportInterrupt ? "1" : "0");
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "para", startLatency + "");
                ApmReporter2.getInstance().end
                        (ApmDataEnum.RECORD_START_LATENCY, -2L);
            } else {
                // The failure path fixes te E6, position 00 and fs 1, and puts the Dolby support
                // flag in para instead of a latency.
                ApmReporter2.getInstance().setState
                        (ApmDataEnum.RECORD_START_LATENCY, false);
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "te", "E6");
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "position", "00");
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "fs", "1");
                ApmReporter2.getInstance().putParam
                        (ApmDataEnum.RECORD_START_LATENCY, "para", supportDolby ? "1" : "0");
                ApmReporter2.getInstance().end
                        (ApmDataEnum.RECORD_START_LATENCY, -2L);
            }
        }
    }

    public void reportRecordSettings(boolean usePlaySampleRate) {
        // Without saved values the effect counts as on and its strength as 18.
        boolean useKTVAudioEffect = ConfigPrefs.getBoolean(KtvIntent.KEY_KTV_AUDIO_EFFECT_ON, true);
        int ktvAudioEffectStrength = ConfigPrefs.getInt(KtvIntent.KEY_KTV_AUDIO_EFFECT_STRENGTH, 18);
        KtvApmReporter.report(ApmDataEnum.RECORD_EFFECT_STRENGTH, true, String.valueOf(ktvAudioEffectStrength));
        //是否开启音效
        KtvApmReporter.report(ApmDataEnum.RECORD_EFFECT_SWITCH, true, useKTVAudioEffect ? "1" : "2");
        // Here and in the effect switch report, "1" means true and "2" means false.
        KtvApmReporter.report(ApmDataEnum.RECORD_SAMPLE_RATE, true, usePlaySampleRate ? "1" : "2");
    }

    public void submitRecordResult(String songName, String singerName, boolean isSnippet, int songDuration,
                                   String songHash, boolean isLocalVideo, boolean useHeadset, boolean reportFlag
            , long encodeTime, long singTime, long offset) {
        // At most one usage report per helper. Offsets of 5000 or less send nothing and leave
        // submitted false, so a later call can still report: 4000 is skipped and 6000 is sent.
        if (submitted) {
            return;
        }
        if (offset > 5000) {
            SongUsageReportProtocol songUsageReportProtocol = new SongUsageReportProtocol(activity);
            // The song label is "name-singer" built with String.format, for example "Song-Singer".
            songUsageReportProtocol.reportSongUsage(songDuration, songHash,
                    String.format("%s-%s", songName, singerName), isLocalVideo
                    , isSnippet, useHeadset, reportFlag, encodeTime, singTime, offset, null);
            submitted = true;
        }
    }

    /**
     * Sends the opus id and play time with no callback, so the result is ignored.
     */
    public void reportProgress(int opusId, int playTime) {
        SongLikeProtocol songLikeProtocol = new SongLikeProtocol(activity);
        songLikeProtocol.requestSongLike(opusId, playTime, null);
    }

    public void reportSingResult(boolean recordSuccess, SongInfo songInfo, long beginTime, long endTime
            , long pauseTime, long singTime,
                                 long duration, boolean isHitTime, int volChangeType, int playPitchType) {
        // On success the reported end is endTime minus pauseTime, for example 60000 - 5000 =
        // 55000, and a null songInfo sends nothing at all. On failure the ids are -1 and endTime
        // is sent unadjusted.
        if (recordSuccess) {
            if (songInfo != null) {
                RecordPlaySongProtocol recordPlaySongProtocol = new RecordPlaySongProtocol(activity);
                recordPlaySongProtocol.reportPlayDuration(songInfo.getSongId(), songInfo.getSingerId(),
                        beginTime, endTime - pauseTime, singTime, null);
                //上传录音的记录信息
                if (isHitTime) {
                    // Ten '#'-separated fields: song id, hash key, best hash (or "0" when it
                    // equals the hash key), encoded singer, encoded song, min(duration, singTime),
                    // begin, singTime, volume change type and pitch type. With duration 200 and
                    // singTime 180 the sixth field is 180.
                    StringBuffer sb = new StringBuffer();
                    sb.append(songInfo.getSongId()).append("#").append(songInfo.getHashKey()).append("#")
                            .append(TextUtils.equals(songInfo.getBestHash(), songInfo.getHashKey()) ? "0" : songInfo.getBestHash()).append("#")
                            .append(StringUtils.encode(songInfo.getSingerName())).append("#").append(StringUtils.encode(songInfo.getSongName())).append("#")
                            .append(Math.min(duration, singTime)).append("#").append(beginTime).append("#").append(singTime).append("#")
                            .append(volChangeType).append("#").append(playPitchType);
                    KtvStatistics.onEvent(activity, "ktv_group_record_data", sb.toString());
                }
            }
        } else {
            // Ids of -1 mark a failed recording in the duration report.
            RecordPlaySongProtocol recordPlaySongProtocol = new RecordPlaySongProtocol(activity);
            recordPlaySongProtocol.reportPlayDuration(-1, -1, beginTime, endTime, singTime, null);
            if (isHitTime) {
                // Keeps the same ten-field layout, with id -1, four empty text fields, the full
                // duration and a sing time of 0.
                StringBuffer sb = new StringBuffer();
                sb.append(-1).append("#").append("").append("#")
                        .append("").append("#")
                        .append("").append("#").append("")
                        .append("#").append(duration).append("#").append(beginTime).append("#")
                        .append(0).append("#").append(volChangeType).append("#").append(playPitchType);
                KtvStatistics.onEvent(activity, "ktv_group_record_data", sb.toString());
            }
        }
    }

    /**
     * 请求录音配置信息，并使用AudioScoreService进行全局配置
     */
    public static void requestRecordConfig() {
        // Gathers the user id, device info, brand and app version code; the version code string is
        // passed where a model would go.
        final long userId = UserManager.getUserId();

        final String SHA1 = DisplayUtils.getDeviceInfo();
        // A null Build.BRAND becomes an empty string before encoding.
        final String brand = Build.BRAND == null ? "" : Build.BRAND;
        final String model = Integer.toString(DisplayUtils.getVersionCode(KGCommonApplication.getContext()));

        // Device info and brand are encoded before sending, while the version code is sent as is.
        String encodeValue = DisplayUtils.encode(SHA1);
        String brandName = DisplayUtils.encode(brand);

        final PlayConfigProtocol playConfigProtocol = new PlayConfigProtocol(KGCommonApplication.getContext());
        playConfigProtocol.loadPlayConfig(brandName, encodeValue, model, 1, userId
                , new PlayConfigProtocol.PlayConfigCallback() {
                    @Override
                    public void onSuccess(PlayConfig playConfig) {
                        // A null config changes nothing, and the audio settings already in effect
                        // stay.
                        if (playConfig != null) {
                            applyRecordConfig(playConfig.getFrameCounts(), playConfig.getVolumeExtraLevel()
                                    , playConfig.getUseSample(), playConfig.getIsCloseEarback(),
                                    playConfig.getRecorderPreset());
                            //保存配置
                            ConfigPrefs.putInt("keyRecordFrameCount", playConfig.getFrameCounts());
                            // These keys are the ones onFail reads back, so the next failed
                            // request reuses these values; keyRecordHeadsetTips is saved but not
                            // applied here.
                            ConfigPrefs.putInt("keyRecordVoiceTimes", playConfig.getVolumeExtraLevel());
                            ConfigPrefs.putInt("keyRecordEarbackParam", playConfig.getIsCloseEarback());
                            ConfigPrefs.putInt("keyRecordSampleParam", playConfig.getUseSample());
                            ConfigPrefs.putInt("keyRecordHeadsetTips", playConfig.getNoHeadsetTips());
                            ConfigPrefs.putInt("keyRecorderPreset", playConfig.getRecorderPreset());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg, ProtocolError protocolError) {
                        LogUtils.debug("ProtocolInvokeHelper", errCode + msg);
                        // Each value falls back to 0 when it has never been saved.
                        int frameCount = ConfigPrefs.getInt
                                ("keyRecordFrameCount", 0);
                        int volTime = ConfigPrefs.getInt
                                ("keyRecordVoiceTimes", 0);
                        int closeEarback = ConfigPrefs.getInt
                                ("keyRecordEarbackParam", 0);
                        int useSample = ConfigPrefs.getInt
                                ("keyRecordSampleParam", 0);
                        int recordPreset = ConfigPrefs.getInt
                                ("keyRecorderPreset", 0);
                        // Applies the cached values through the same path as a successful
                        // response.
                        applyRecordConfig(frameCount, volTime, useSample, closeEarback, recordPreset);
                    }
                });
    }

    /**
     * Writes global settings into AudioScoreService and KTVAudioManager; useSample goes to both,
     * while the preset and earback flags go to KTVAudioManager only.
     */
    private static void applyRecordConfig(int frameCount, int volTime, int useSample, int closeEarback,
                                          int recordPreset) {
        //帧率配置设置
        AudioScoreService.getInstance().setFrameCount(frameCount);
        //人声放大配置
        AudioScoreService.getInstance().setVolumeExtraLevel(volTime);
        // Both services receive the same sample value.
        AudioScoreService.getInstance().setUseSample(useSample);
        KTVAudioManager.setForceUseSample(useSample);
        //设置全局录音预设
        KTVAudioManager.setRecorderPreset(recordPreset);
        //设置全局回采配置
        KTVAudioManager.setForceCloseEarback(closeEarback);
    }

    public void reportSongSelected(SongInfo songInfo) {
        // Builds "songId#bestHash#hashKey", for example "123#abc#abc".
        String arg3 = songInfo.getSongId() + "#" + songInfo.getBestHash() + "#" + songInfo.getHashKey();
        SongReportProtocol songReportProtocol = new SongReportProtocol(activity);
        songReportProtocol.reportSong(songInfo.getSongName(), songInfo.getSingerName(), "4",
                arg3, UserManager.getUserId(), null);
    }

    /**
     * The fragment receives a VideoBean on both outcomes: the fetched one, or an empty one on
     * failure.
     */
    public void requestVideo(final int songId, final String bestHash) {
        SongVideoProtocol protocol = new SongVideoProtocol(activity);
        protocol.querySongVideo(songId, bestHash, new SongVideoProtocol.SongVideoCallback() {
            @Override
            public void onSuccess(VideoBean videoBean) {
                if (recordFragment != null) {
                    recordFragment.setMvBean(videoBean);
                }
            }

            @Override
            public void onFail(int errCode, String errInfo, ProtocolError protocolError) {
                LogUtils.debug("ProtocolInvokeHelper", errCode + errInfo);
                // An empty bean is passed rather than null.
                if (recordFragment != null) {
                    recordFragment.setMvBean(new VideoBean());
                }
            }
        });
    }

    /**
     * On failure the fragment still receives a config, built locally with a fixed path description
     * and jump position 2.
     */
    public void requestProjectionConfig() {
        TvProjectionConfigProtocol protocol = new TvProjectionConfigProtocol(activity);
        protocol.loadTvProjectionConfig(new TvProjectionConfigProtocol.TvProjectionConfigCallback() {
            @Override
            public void onSuccess(TvProjectionConfig tvProjectionConfig) {
                if (recordFragment != null) {
                    recordFragment.setProjectionConfig(tvProjectionConfig);
                }
            }

            @Override
            public void onFail(int errCode, String errInfo, ProtocolError protocolError) {
                LogUtils.debug("ProtocolInvokeHelper", errCode + errInfo);
                // Skipped when there is no fragment, so the fallback config is only built when it
                // can be used.
                if (recordFragment != null) {
                    TvProjectionConfig config = new TvProjectionConfig();
                    config.setPathDesc("2. 开启手机投屏功能，找到电视设备并连接");
                    config.setJumpPosition(2);
                    recordFragment.setProjectionConfig(config);
                }
            }
        });
    }
}
