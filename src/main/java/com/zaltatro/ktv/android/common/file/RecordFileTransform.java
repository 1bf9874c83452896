/*
 * Runs a recorded vocal file through the audio effect service to produce a mixed output and a
 * separate voice track, and reports the outcome through a ConvertListener. transformFile stores
 * every mixing setting in fields and derives the output base path. It then either reports the
 * existing results at once, or registers playerListener and starts the service. When the service
 * calls onStartConvert, the stored settings are pushed into it and the applied parameters are
 * checked against what the upload expects; a failure can restart the transform once. onCompletion
 * moves the _doing output to the _done name through replaceFile before the listener hears
 * onComplete, while onError reports onFailure.
 */
package com.zaltatro.ktv.android.common.file;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.player.kugouplayer.FileConverter;
import com.zaltatro.common.player.manager.IPlayerListener;
import com.zaltatro.common.player.manager.PlayerListenerAdapter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.record.entity.BandsResult;
import com.zaltatro.ktv.android.record.helper.EffectIdParser;
import com.zaltatro.ktv.android.record.helper.EqualizerDelegate;
import com.zaltatro.ktv.android.record.helper.TimbreReverbController;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.framework.service.AudioEffectService;
import com.zaltatro.ktv.framework.service.RecordParamConverter;

/**
 * 录音人声及合成
 */
public class RecordFileTransform {
    private String sourcePath;
    private String outputDir = "";
    private ConvertListener listener;
    private int audioEffect = 0;
    private int voiceChange = 0;
    private int recordVolume = 0;
    private int playVolume = 0;
    private float volumeRate = 0f;
    private float playVolumeRate = 0f;
    private int renshenMove = 0;
    private int accTone = 0;
    private int mode = 0;
    private int soundEffects = 0;
    /**
     * Set just before restartIfEffectChanged restarts the transform, and cleared once an
     * onStartConvert ends without a restart. This lets a failed effect setup cause at most one
     * restart per transform.
     */
    private boolean reconverting;
    /**
     * Sent as the "para" value of the effect-set record in reportTransformStats.
     */
    private int apmPara;
    private String balanceParam;
    private String lyricKey;
    private int viperEffect;
    /**
     * Only assigned on the path that starts the service; onStartConvert sends it to the service
     * when it is non-null.
     */
    private int[] effectIds;
    private RecordParam recordParam;
    private UploadExtParams uploadExtParams;
    private SongInfo songInfo;

    /**
     * The three suffixes are appended to the base path from getBaseDir to name the in-progress
     * mix, the finished mix and the voice track. They are static, so the constructor's switch to
     * .mp3 changes them for every instance, and nothing here sets them back to .m4a.
     */
    public static String doingSuffix = "_doing.m4a";
    public static String doneSuffix = "_done.m4a";
    public static String voiceSuffix = "_voice.m4a";

    public RecordFileTransform() {
        // Reads common setting 30002 with a default of 0; only the value 2 switches the suffixes.
        int status = com.zaltatro.common.setting.CommonSettingPrefs.getInstance().getInt(30002, 0);
        if (status == 2) {
            doingSuffix = "_doing.mp3";
            doneSuffix = "_done.mp3";
            voiceSuffix = "_voice.mp3";
        }
    }


    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void setApmPara(int para) {
        apmPara = para;
    }

    public void setViperEffect(int viperEffect) {
        this.viperEffect = viperEffect;
    }

    /**
     * 音轨合成-回调接口
     */
    public interface ConvertListener {
        void onComplete(String filePath, String voicePath);

        void onFailure(String filePath, int error, int recode);

        void onSuccess(String filePath);
    }

    /***
     * 音轨合成
     *
     * @param mode         合唱合成模式3
     * @param effectIds    滤镜id数组
     */
    public void transformFile(String filePath, int audioEffect, int voiceChange, int record_volume,
                              int play_volume, float volume_rate, float play_volume_rate, int renshenMove,
                              int accTone, int mode, int soundEffects,
                              RecordParam recordParam, ConvertListener listener, int[] effectIds, String balanceParam,
                              String lyricKey, UploadExtParams uploadExtParams) {
        KtvLog.d("RecordFileTransfrom", "RecordFileTransfrom transformFile");
        this.listener = listener;
        this.sourcePath = filePath;
        this.audioEffect = audioEffect;
        this.voiceChange = voiceChange;
        this.recordVolume = record_volume;
        this.playVolume = play_volume;
        this.volumeRate = volume_rate;
        this.playVolumeRate = play_volume_rate;
        this.renshenMove = renshenMove;
        this.accTone = accTone;
        this.mode = mode;
        this.soundEffects = soundEffects;
        this.balanceParam = balanceParam;
        this.lyricKey = lyricKey;
        this.recordParam = recordParam;
        this.uploadExtParams = uploadExtParams;

        // Set before needTransform, which reads outputDir and mode from the fields, so these
        // assignments must come first. For a path without the song-file extension outputDir is
        // empty, and needTransform then answers true.
        outputDir = getBaseDir(filePath);

        // When the finished files already exist, nothing is converted and onComplete receives the
        // existing paths straight away. The APM para is 2 on this path and 1 when a conversion
        // starts, and on this path it is added only when a listener is set.
        if (!needTransform(filePath)) {
            KtvLog.d("RecordFileTransfrom", "dev RecordFileTransfrom transformFile unNeed transform");
            if (listener != null) {
                ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECORD_TRANSFORM, "para", "2");
                listener.onComplete(outputDir + doneSuffix, outputDir + voiceSuffix);
            }
        } else {
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECORD_TRANSFORM, "para", "1");
            this.effectIds = effectIds;
            // The listener is registered before startTransform, so the callbacks that read the
            // fields set above are in place before the service begins.
            initPlayerListener();
            // mode 3 is passed as the chorus flag. The mix is written to the _doing path, and the
            // voice track goes straight to its final _voice path.
            AudioEffectService.startTransform(filePath, outputDir + doingSuffix, outputDir + voiceSuffix, mode == 3,
                    RecordParamConverter.convertParams(recordParam));
        }
    }

    /**
     * Releases the service. Both finishing callbacks call it, and so does a restart before it
     * calls transformFile again.
     */
    public void stopConvert() {
        AudioEffectService.release();
    }

    /**
     * True when the string contains any of the eight literal tokens, each being an effect name
     * followed by "-2:-2" or "-2:-3". A token in either parameter string keeps a mismatch from
     * raising the status to 2.
     */
    private boolean hasEffectMarker(String params) {
        return params.contains("Equalizer-2:-2")
                || params.contains("Equalizer-2:-3")
                || params.contains("ElectricEffect-2:-2")
                || params.contains("ElectricEffect-2:-3")
                || params.contains("EnvironmentalReverb-2:-2")
                || params.contains("EnvironmentalReverb-2:-3")
                || params.contains("ShiftEffect-2:-2")
                || params.contains("ShiftEffect-2:-3");
    }

    /**
     * A nonzero status is always reported. If the transform is not already a restart, the effects
     * are reset, the service is released and transformFile runs again with the stored settings;
     * true then tells onStartConvert to stop. A status of 0, or a failure during the restarted
     * run, returns false so that run carries on. Because transformFile checks needTransform again,
     * the restart may end with an immediate onComplete if the output files already exist.
     */
    private boolean restartIfEffectChanged(int timbreValue, int reverbValue, int defaultEffectStatus,
                                           int chorusEffectStatus, int effectSetStatus, String beforeParams, String afterParams) {
        if (effectSetStatus != 0) {
            reportTransformStats(effectSetStatus, beforeParams, afterParams,
                    "volume_rate:" + volumeRate + " play_volume_rate:" + playVolumeRate
                            + " voiceChange:" + voiceChange + " audioEffect:" + audioEffect + " timbre:" + timbreValue + " reverb:" + reverbValue +
                            " play_volume:" + playVolume + " record_volume:" + recordVolume + " renshen_move:" + renshenMove + " acc_tone:" +
                            accTone + " viperAudioEffect:" + viperEffect + " balance:" + balanceParam + " mSoundEffects:" + soundEffects,
                    "defaultEffectStatus:" + defaultEffectStatus + " chorusEffectStatus:" +
                            chorusEffectStatus,
                    songInfo != null ? "songName:" + songInfo.getSongName() + " accOriginHash:" + songInfo.getAccOriginHash() +
                            " hashKey:" + songInfo.getHashKey() + " composeHash:" + songInfo.getComposeHash()
                            + " songId:" + songInfo.getSongId() : ""
            );
            // reconverting is set before transformFile so that the onStartConvert of the restarted
            // run cannot restart a second time.
            if (!reconverting) {
                resetEffects();
                reconverting = true;
                stopConvert();
                if (DebugLog.isDebug()) {
                    DebugLog.d("RecordFileTransfrom", "dev 音效重新设置后重新开始转换");
                }
                transformFile(sourcePath, audioEffect, voiceChange, recordVolume, playVolume, volumeRate,
                        playVolumeRate, renshenMove, accTone, mode, soundEffects, recordParam, listener, effectIds,
                        balanceParam, lyricKey, uploadExtParams);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one KTV_AUDIO_EFFECT_SET error record with value -2, and with the status as "fs". In
     * "para1" the player id, expected params, applied params, value2 (the two service statuses),
     * value (the settings) and value3 (the song info) are joined with '@' in that order.
     */
    private void reportTransformStats(int effectSetStatus, String beforeParams, String afterParams, String value,
                                      String value2, String value3) {
        ApmManager.getInstance().setValue(ApmDataEnum.KTV_AUDIO_EFFECT_SET, -2L);
        ApmManager.getInstance().addParam(ApmDataEnum.KTV_AUDIO_EFFECT_SET, "para", String.valueOf(apmPara));
        ApmManager.getInstance().addParam(ApmDataEnum.KTV_AUDIO_EFFECT_SET, "fs", String.valueOf(effectSetStatus));

        ApmManager.getInstance().addParam(ApmDataEnum.KTV_AUDIO_EFFECT_SET, "para1",
                "playerId:" + UserInfoHelper.getPlayerId() + "@" + beforeParams + "@" + afterParams + "@" + value2 + "@"
                        + value + "@" + value3);

        ApmReporter.reportError(ApmDataEnum.KTV_AUDIO_EFFECT_SET, "00", effectSetStatus, false);
    }

    /**
     * Resets the default, voice, VIPER and sound effects in the service before the restart calls
     * transformFile again.
     */
    private void resetEffects() {
        AudioEffectService.resetDefaultEffect();
        AudioEffectService.resetVoiceEffect();
        AudioEffectService.resetViperEffect();
        AudioEffectService.resetSoundEffects();
    }

    /**
     * Any nonzero status from the service counts as a failed effect setup.
     */
    private boolean hasEffectStatus(int status) {
        return status != 0;
    }

    private void initPlayerListener() {
        KtvLog.d("RecordFileTransfrom", "RecordFileTransfrom initPlayerListener");
        AudioEffectService.registerPlayerListener(playerListener);
    }

    /**
     * Detaches the callbacks from outside; onCompletion and onError also unregister the listener
     * themselves.
     */
    public void removePlayerListener() {
        KtvLog.d("RecordFileTransfrom", "RecordFileTransfrom removePlayerListener");
        AudioEffectService.unregisterPlayerListener(playerListener);
    }

    /**
     * 播放器对象，用于音效时的音乐合成
     */
    private IPlayerListener playerListener = new PlayerListenerAdapter() {

        // Pushes the stored settings to the service and then checks whether the effects took. A
        // nonzero default or chorus status gives status 1, a parameter mismatch may give 2, and a
        // nonzero status may restart the transform. Only a run that does not restart clears the
        // effects and calls onSuccess with the _done path; onCompletion creates that file later.
        @Override
        public void onStartConvert() throws RemoteException {
            KtvLog.d("RecordFileTransfrom", "RecordFileTransfrom initPlayerListener onStartConvert");

            if (effectIds != null) {
                AudioEffectService.setEffectIds(effectIds);
            }

            AudioEffectService.setVolumeRates(volumeRate, playVolumeRate);
            // The voice-to-accompaniment ratio is sent only in chorus mode, and only when a
            // RecordParam was given.
            if (mode == 3 && recordParam != null) {
                double ratio = recordParam.volRatio;
                KtvLog.d("RecordFileTransfrom", "dev 3音轨调音时设置人声跟伴奏的比例值:" + ratio);
                AudioEffectService.setChorusRatio(ratio);
            }
            AudioEffectService.setVoiceChange(voiceChange, mode == 3);
            int timbreValue = TimbreReverbController.getTimbreValue(audioEffect);
            int reverbValue = TimbreReverbController.getReverbValue(audioEffect);
            int defaultReverb = TimbreReverbController.getReverbRayDefault();
            int defaultTimber = TimbreReverbController.getTimbreRayDefault();
            // When both looked-up values differ from -1, the effect is set with explicit timbre
            // and reverb values and 100; otherwise only the effect id is passed.
            if (timbreValue != -1 && reverbValue != -1) {
                AudioEffectService.setAudioEffect(audioEffect, 100, timbreValue, reverbValue, false);
            } else {
                AudioEffectService.setAudioEffect(audioEffect);
            }
            // Effect 5 also receives effect params 3 with the default reverb and timbre values.
            if (audioEffect == 5) {
                AudioEffectService.setEffectParams(3, defaultReverb, defaultTimber, false);
            }
            AudioEffectService.setPlayVolume(playVolume);
            AudioEffectService.setRecordVolume(recordVolume);
            AudioEffectService.setRenshenMove(renshenMove);
            AudioEffectService.setAccTone(accTone);
            //设置VIPER音效
            AudioEffectService.setViperEffect(viperEffect, viperEffect > 0);

            if (!TextUtils.isEmpty(balanceParam)) {
                BandsResult parseBandsResult = EqualizerDelegate.parseBandsFromJson(balanceParam);
                // A balance string that parses to zero bands leaves the equalizer untouched.
                if (parseBandsResult.count != 0) {
                    AudioEffectService.setEqualizerBands(parseBandsResult.bands, true, mode == 3);
                }
            }

            // In chorus mode, with a lyric key and the config switch on, effect ids parsed from
            // the lyric content are sent after the ids set at the start. An invalid lyric, or a
            // lyric with no ids, sends nothing.
            if (mode == 3 && !TextUtils.isEmpty(lyricKey) && ConfigCenter.getInstance().getBoolean(ConfigKeys.KTV_CHORUS_LYRIC_EFFECT)) {
                LyricInfo lyricInfo = LyricController.getInstance().getLyric(SongHelper.getLyricPath(lyricKey));
                if (lyricInfo != null && !lyricInfo.invalid) {
                    int[] ids = EffectIdParser.parseEffectIds(lyricInfo.content);
                    if (ids != null && ids.length > 0) {
                        AudioEffectService.setEffectIds(ids, ids.length);
                    }
                }
            }
            // Read before the chorus-side effect is applied, so it reflects only the setup done
            // above.
            int defaultEffectStatus = AudioEffectService.getDefaultEffectStatus();
            int chorusEffectStatus = 0;
            // Chorus mode with any effect other than 5 applies the effect a second time with the
            // chorus flag true, or with voiceChange when the timbre or reverb lookup gave -1. The
            // chorus status is read only on this path and stays 0 otherwise.
            if (mode == 3 && audioEffect != 5) {
                if (timbreValue != -1 && reverbValue != -1) {
                    AudioEffectService.setAudioEffect(audioEffect, 100, timbreValue, reverbValue, true);
                } else {
                    AudioEffectService.setAudioEffect(audioEffect, voiceChange);
                }
                if (audioEffect == 5) {
                    AudioEffectService.setEffectParams(3, defaultReverb, defaultTimber, true);
                }
                chorusEffectStatus = AudioEffectService.getChorusEffectStatus();
            }
            // For effect 5 in chorus mode, the service ends with setAudioEffect(0, 0).
            if (mode == 3 && audioEffect == 5) {
                AudioEffectService.setAudioEffect(0, 0);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("RecordFileTransfrom", "dev defaultEffectStatus:" + defaultEffectStatus + " chorusEffectStatus:" +
                        chorusEffectStatus);
            }
            // Example: a default status of 0 and a chorus status of 3 give an effectSetStatus of
            // 1.
            int effectSetStatus = 0;
            if (hasEffectStatus(defaultEffectStatus) || hasEffectStatus(chorusEffectStatus)) {
                effectSetStatus = 1;
                if (DebugLog.isDebug()) {
                    DebugLog.d("RecordFileTransfrom", "dev 音效设置不成功");
                }
            }

            // Without uploadExtParams the expected string is empty, so the comparison below is
            // skipped and the status can only come from the service statuses.
            String beforeAllAudioEffectParamStr = uploadExtParams != null ? uploadExtParams.toParamString() : "";
            String allAudioEffectParamStr = AudioEffectService.getAudioEffectParams();
            if (DebugLog.isDebug()) {
                DebugLog.d("RecordFileTransfrom", "dev allAudioEffectParamStr:" + allAudioEffectParamStr + " beforeAllAudioEffectParamStr:" + beforeAllAudioEffectParamStr);
            }
            // Compares the parameters the upload expects with those the service reports. A
            // mismatch gives status 2 only when neither string has an effect marker; otherwise the
            // earlier status is kept.
            if (!StringUtils.isEmpty(beforeAllAudioEffectParamStr)
                    && !StringUtils.isEmpty(allAudioEffectParamStr)
                    && !beforeAllAudioEffectParamStr.equals(allAudioEffectParamStr)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("RecordFileTransfrom", "dev 音效参数不一致");
                }
                if (!hasEffectMarker(beforeAllAudioEffectParamStr) && !hasEffectMarker(allAudioEffectParamStr)) {
                    effectSetStatus = 2;
                }
            }

            if (restartIfEffectChanged(timbreValue, reverbValue, defaultEffectStatus, chorusEffectStatus, effectSetStatus, beforeAllAudioEffectParamStr, allAudioEffectParamStr)) {
                return;
            }
            // Effects are cleared only by a run that is not restarted. reconverting is reset here
            // so that a later transform may restart once again.
            AudioEffectService.clearEffects();

            reconverting = false;

            if (listener != null) {
                listener.onSuccess(outputDir + doneSuffix);
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            KtvLog.d("RecordFileTransfrom", "dev RecordFileTransfrom initPlayerListener convert onCompletion");
            // The service is released before the file is moved and before the listener is told.
            stopConvert();

            // The output is written to the _doing file and becomes _done only after completion. A
            // partial file never takes the _done name: a failed copy keeps the _doing file and is
            // reported as a write error.
            if (!replaceFile(outputDir + doingSuffix, outputDir + doneSuffix)) {
                if (listener != null) {
                    listener.onFailure(outputDir + doneSuffix, FileConverter.ERROR_WRITE, 0);
                }
                AudioEffectService.unregisterPlayerListener(playerListener);
                return;
            }

            if (listener != null) {
                listener.onComplete(outputDir + doneSuffix, outputDir + voiceSuffix);
            }
            // The listener is unregistered on both outcomes; a later transformFile registers it
            // again through initPlayerListener.
            AudioEffectService.unregisterPlayerListener(playerListener);
        }

        @Override
        public void onError(int error, int recode) throws RemoteException {
            KtvLog.d("RecordFileTransfrom", "dev RecordFileTransfrom initPlayerListener onError:" + error);
            // The service's error and code reach onFailure unchanged, together with the _done
            // path; the _doing file is not touched here.
            stopConvert();

            if (listener != null) {
                listener.onFailure(outputDir + doneSuffix, error, recode);
            }
            AudioEffectService.unregisterPlayerListener(playerListener);
        }
    };

    /**
     * 替换要转换的文件
     */
    private boolean replaceFile(String doingFilePath, String doneFilePath) {
        // 重命名侦听文件为录音文件
        if (FileUtils.isExist(doneFilePath)) {
            // An old _done file is removed first, so the length check below measures only the new
            // copy.
            FileUtils.deleteFile(doneFilePath);
        }
        // The copy and delete are not atomic. The _doing file is deleted only when the copy is
        // whole; a failed copy (a full disk) leaves no _done file and keeps the _doing file.
        FileUtils.copyFile(doingFilePath, doneFilePath);
        // Example: a 4 MB _doing file and a 3 MB copy make the lengths differ, so the copy is
        // deleted and false is returned.
        if (FileUtils.getFileLength(doneFilePath) != FileUtils.getFileLength(doingFilePath)) {
            FileUtils.deleteFile(doneFilePath);
            return false;
        }
        FileUtils.deleteFile(doingFilePath);
        return true;
    }

    /**
     * Modes 3 and 4 need only the _done file, while other modes need both _done and _voice. For
     * example, mode 1 with only _done present returns true. An empty outputDir always returns
     * true.
     */
    public boolean needTransform(String path) {
        boolean need = true;
        if (!TextUtils.isEmpty(outputDir)) {
            if (mode == 3 || mode == 4) {// 模式3、4只检查合成后的文件
                if (FileUtils.isExist(outputDir + doneSuffix)) {
                    need = false;
                }
            } else {
                if (!FileUtils.isExist(outputDir + doneSuffix) || !FileUtils.isExist(outputDir + voiceSuffix)) {
                    need = true;
                } else {
                    need = false;
                }
            }

        }
        return need;
    }

    /**
     * Cuts the path at the first occurrence of the song-file extension. For an extension E,
     * "/a/songE" gives "/a/song"; a null path, an empty path or a path without E gives "".
     */
    public String getBaseDir(String filePath) {
        String baseDir = "";
        String stringCopy = SongFileHelper.getExtension();
        if (!TextUtils.isEmpty(filePath) && filePath.contains(stringCopy)) {
            baseDir = filePath.substring(0, filePath.indexOf(stringCopy));
        }

        return baseDir;
    }

}
