/*
 * Wraps the static KtvServiceUtil calls in instance methods and passes each one the id that a
 * subclass returns from getPlayerId(), so every such call targets the player with that id.
 * Listener setters, playback, recording (whole, in pause/resume segments, chorus and RTMP push),
 * effects and file merging all delegate directly. Scoring, the pitch line, stream status, PCM
 * binding and a few others are called with no player id at all. The only local state is
 * releaseOnStop, which decides whether stop() stops or pauses. The alias methods at the end give
 * pages other names for the same calls.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.app.KGCommonApplication;

import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.ktv.audio.AudioEffectUtils;
import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 全娄播放的接口定义。 子类只需实现各自playerId()即可
 */
public abstract class KtvServiceBase {
    /*****************************
     * 此部分为播放器以及回调设置
     ********************************/
    /**
     * 设置播放完处理事件。请不要调用静态方法。
     * 
     * @param l
     */
    public void setCompletionListener(CompletionListener l) {
        KtvServiceUtil.setOnCompletionListener(getPlayerId(), l);
    }

    /**
     * 设置seek完成后回调.请不要调用静态方法。
     * 
     * @param l
     */
    public void setSeekCompletionListener(OnSeekCompleteListener l) {
        KtvServiceUtil.setOnSeekCompletionListener(getPlayerId(), l);
    }

    /**
     * <br>
     * 播放器运行错误时回调.请不要调用静态方法。
     *
     * @param l
     */
    public void setErrorListener(OnErrorListener l) {
        KtvServiceUtil.setOnErrorListener(getPlayerId(), l);
    }

    /**
     * 设置info回调（例如解码速度慢，网络流缓冲...） 请不要调用静态方法。
     * 
     * @param l
     */
    public void setInfoListener(OnInfoListener l) {
        KtvServiceUtil.setOnInfoListener(getPlayerId(), l);
    }
    /**
     * A second info listener, registered under the same player id as the listeners around it.
     */
    public void setPlayerInfo2Listener(PlayerInfo2Listener l) {
        KtvServiceUtil.setOnPlayerInfo2Listener(getPlayerId(), l);
    }

    /**
     * 当prepared后，进行回调。 请不要调用静态方法。
     * 
     * @param l
     */
    public void setPreparedListener(PreparedListener l) {
        KtvServiceUtil.setOnPreparedListener(getPlayerId(), l);
    }

    /**
     * 当开始录音时回调。 请不要调用静态方法。
     * 
     * @param l
     */
    public void setStartRecordListener(RecordStartListener l) {
        KtvServiceUtil.setOnStartRecordListener(getPlayerId(), l);
    }

    /*****************************
     * 此部分为播放器相关操作
     ********************************/

    /**
     * 获得待playerid，子类只需实现此方法即可。
     */
    protected abstract int getPlayerId();

    /**
     * 获取播放时长。
     * 
     * @return 时长（毫秒）
     */
    public long getPlayDuration() {
        return KtvServiceUtil.getPlayDurationMs(getPlayerId());
    }

    /**
     * 获得播放位置。
     * 
     * @return 位置(毫秒)
     */
    public long getPlayPosition() {
        return KtvServiceUtil.getPlayPositionMs(getPlayerId());
    }

    /**
     * 获取播放时长。单位为秒。
     * 
     * @return
     */
    public int getPlayDurationSeconds() {
        // Integer division truncates, so 185999 ms gives 185 s. The cast happens after dividing,
        // so any duration up to about 68 years still fits in an int.
        long time = KtvServiceUtil.getPlayDurationMs(getPlayerId());
        time /= 1000;
        return (int) time;
    }

    /**
     * 获取播放位置。单位为秒。
     * 
     * @return
     */
    public int getPlayPositionSeconds() {
        // Uses the same truncation as the duration: a position of 999 ms reports 0 s.
        long time = KtvServiceUtil.getPlayPositionMs(getPlayerId());
        time /= 1000;
        return (int) time;
    }

    /**
     * 获得播放状态。
     * 
     * @return 相应状态。
     */
    public int getPlayStatus() {
        return KtvServiceUtil.getPlayStatus(getPlayerId());
    }

    /**
     * 
     * 获得录音状态
     * 
     * @return <0错误 <br>
     *         0:未启动录音（未设置数据源） <br>
     *         1:开始录音但没有数据 <br>
     *         2:录音中计时中 <br>
     *         3:录音暂停中计时暂停 <br>
     *         4:录音结束播放到头 <br>
     *         5:结束后数据保存中 <br>
     */
    public int getRecordStatus() {
        return KtvServiceUtil.getRecordStatus(getPlayerId());
    }

    /**
     * 暂停播放。
     */
    public void pausePlay() {
        KtvServiceUtil.pausePlay(getPlayerId());
    }

    /**
     * 移动到指定位置
     * 
     * @param msec 指定位置（毫秒）
     */
    public void seekTo(int msec) {
        // The target is an int in milliseconds, unlike the long positions the getters return.
        KtvServiceUtil.seekTo(getPlayerId(), msec);
    }

    /**
     * Sets the source without starting it. startPlay(String, long) below pairs the positioned
     * variant with its own startPlay() call.
     */
    public void setPlaySource(String path) {
        KtvServiceUtil.setPlaySource(getPlayerId(), path);
    }

    /**
     * @param path
     * @param rcdParam
     *            RecordParam.startMs为合唱开始点，单位况且播放文件无关 RecordParam.endMs为合唱结束点，单位毫秒
     *            （若endMs==-1，表示合唱永不停止） 此开始结束点应与播放行文件的时长无关，若传入的开始结束点无效，则系统不会处理
     */
    public void setChorusPlaySource(String path, RecordParam rcdParam) {
        // The entity RecordParam is passed as is; convertToRecordParam is not applied on this
        // path.
        KtvServiceUtil.setChorusPlaySource(getPlayerId(), path, rcdParam);
    }

    /*
     * path 文件路径 msec 开始时间
     */
    public void setPlaySourceWithPosition(String path, long msec) {
        // Like setPlaySource, but the player begins at msec; for example, 30000 starts 30 s in.
        KtvServiceUtil.setPlaySourceWithPosition(getPlayerId(), path, msec);
    }

    /**
     * 设置播放回路的播放音量。
     * 
     * @param x 取值范围0-1
     */
    public void setPlayPlayerVolume(float x) {
        // A float gain for the playback path, separate from the int volume that setPlayVolume
        // sends.
        KtvServiceUtil.setPlayPlayerVolume(getPlayerId(), x);
    }

    /**
     * @param volume
     *            原伴唱音量大小
     */
    public void setPlayVolume(int volume) {
        KtvServiceUtil.setPlayVolume(getPlayerId(), volume);
    }

    /**
     * @param volume
     *            设置录音音量大小
     */
    public void setRecordVolume(int volume) {
        KtvServiceUtil.setRecordVolume(getPlayerId(), volume);
    }

    /**
     * 开始播放。
     */
    public void startPlay() {
        KtvServiceUtil.startPlay(getPlayerId());
    }

    /**
     * 开始录音。录音的内容为从开始录音至stopRecord或到达边界 通过此此接口进行录音，可以单独开始播放，录音，以及同步播放录音。
     * 但必须在调用setData后，录音播放前，并且录音时结束边界<=播放边界。
     * 
     * @param dstpath Type为0的录音文件存放路径。
     * @param mp3flag 录音格式。0:wav 1:mp3 2: m4a(AAC AAC_LC) 3：手机录音aac 4：手机录音aac
     */
    public void startRecord(String dstpath, int mp3flag) {
        KtvServiceUtil.startRecord(getPlayerId(), dstpath, mp3flag);
    }

    /**
     * 单播放器多段录音插入专用接口
     * start-->pause-->resume-->pause-->resume....
     * 
     * @param acc 该段录音传入的伴奏，有可能是清唱
     * @param dstpath 不含有记录头的文件
     * @param mp3flag 录音文件格式
     * @param accst 该段录音的起始
     * @param accend 该段录音的结束
     */
    public void startRecordWithAccStartMs(String acc, String dstpath,
            int mp3flag, long accst, long accend) {
        // The KTV audio effect is set for this accompaniment, with false, before the segment
        // starts recording. resumePartRecordWithAcc does not repeat this step.
        AudioEffectUtils.setKtvAudioEffect(acc, false);
        KtvServiceUtil.startRecordWithAccStartMs(getPlayerId(), acc, dstpath,
                mp3flag, accst, accend);
    }

    /**
     * The offset is sent through setPlayerTrackFlags, so the util receives pos under that call's
     * name.
     */
    public void setPlayOffset(int pos) {
        /*
         * 本接口为多次接歌准备，若有新需求请沟通本函数 播放在继续播放的情况下调用本函数，播放会以新的偏移继续播放。否则会在重新播放的情况，
         * 播放会认为是从pos位置播放。
         * 此开始结束点应与播放行文件的时长无关，若传入的开始结束点无效，则系统不会处理
         */
        KtvServiceUtil.setPlayerTrackFlags(getPlayerId(), pos);
    }

    /**
     * @param acc 该段录音传入的伴奏，有可能是清唱
     * @param dstpath 不含有记录头的文件
     * @param mp3flag 录音文件格式
     * @param accst 该段录音的起始
     * @param accend 该段录音的结束
     */
    public void resumePartRecordWithAcc(String acc, String dstpath,
            int mp3flag, long accst, long accend) {
        // The argument order differs from this method's own: dstpath is passed before acc.
        KtvServiceUtil.resumePartRecordWithAcc(getPlayerId(), dstpath, acc,
                mp3flag, accst, accend);
    }

    public void pausePartRecord(long recordPartLen) {
        // DefaultKtvService.pauseAt passes a position in ms here and then pauses playback too.
        KtvServiceUtil.pausePartRecord(getPlayerId(), recordPartLen);
    }
    public void setRealPause(boolean val) {
        // Sent without a player id, so it is not tied to getPlayerId().
        KtvServiceUtil.setRealPause(val);
    }


    public void startRecordWithChorus(RecordParam recparam) {
        // Takes the entity RecordParam directly, as setChorusPlaySource does.
        KtvServiceUtil.startRecordWithChorus(getPlayerId(), recparam);
    }

    /**
     * 终止播放。
     */
    public void stopPlay() {
        KtvServiceUtil.stopPlay(getPlayerId());
    }

    public void stopPlayPerformance(boolean keepRecordThread) {
        // keepRecordThread is handed over unchanged; stopPlay() has no such flag.
        KtvServiceUtil.stopPlayPerformance(getPlayerId(), keepRecordThread);
    }

    /**
     * 终止录音
     */
    public void stopRecord() {
        KtvServiceUtil.stopRecord(getPlayerId());
    }

    public void stopRecordAt(final long recordEndMs) {
        // An overload of stopRecord that also passes recordEndMs, the point at which recording
        // ends.
        KtvServiceUtil.stopRecord(getPlayerId(), recordEndMs);
    }

    /**
     * 重置录音,相当于鞋部的一个初始化，如果要重新录音，请调用此方法
     */
    public void resetRecord() {
        KtvServiceUtil.resetRecord(getPlayerId());
    }

    /**
     * 暂停录音
     * 
     * @help 如果已经暂停，则不再暂停。也不能用start命令再开始，而是用resumeRecord开始
     */
    public void pauseRecord() {
        KtvServiceUtil.pauseRecord(getPlayerId());
    }

    /**
     * 如果暂停则重新开始录音
     */
    public void resumeRecord() {
        KtvServiceUtil.resumeRecord(getPlayerId());
    }

    /**
     * Returns the util's result unchanged; the setReverbMode and setEchoMode aliases drop it.
     */
    public int reverbPreset(int mode) {
        return KtvServiceUtil.reverbPreset(getPlayerId(), mode);
    }

    /**
     * The setAccompanyTone alias calls this and drops the int result.
     */
    public int setPitchSemiTones(int semi) {
        return KtvServiceUtil.setPitchSemiTones(getPlayerId(), semi);
    }

    public void setFunnySoundEffect(int effect) {
        KtvServiceUtil.setFunnySoundEffect(getPlayerId(), effect);
    }

    public void setEffectThird(int effect, int detune) {
        // Maps to setEffect_third. setAudioEffect below sends 0 as the effect when it is disabled.
        KtvServiceUtil.setEffect_third(getPlayerId(), effect, detune);
    }

    public void setPlayControlProtocolListener(AskStopListener listener) {
        // Three aliases below reach this: setListener(AskStopListener), addPlayControlListener and
        // setOnAskStopListener.
        KtvServiceUtil.setPlayControlProtocolListener(getPlayerId(), listener);
    }

    public void setPlayerBufferListener(PlayerBufferListener l) {
        KtvServiceUtil.setOnPlayerBufferListener(getPlayerId(), l);
    }

    public void setPlayerStopListener(PlayerStopListener l) {
        KtvServiceUtil.setOnPlayerStopListener(getPlayerId(), l);
    }

    /** 获取录音的音量的比率，左右声道 */
    public float getRecordVolumeRate() {
        return KtvServiceUtil.getRecordVolumeRate(getPlayerId());
    }

    /** 获取播放的音量的比率，左右声道 */
    public float getPlayVolumeRate() {
        return KtvServiceUtil.getPlayVolumeRate(getPlayerId());
    }

    /** 设置录音比率 */
    public void setRecordVolumeRate(float x, float y) {
        // setVolumeRate below passes recordRate as x and playRate as y.
        KtvServiceUtil.setRecordVolumeRate(getPlayerId(), x, y);
    }

    /**
     * 设置人声音量增幅
     * 
     * @param ratio 人声的音量倍数
     */
    public void setVolumeRatio(double ratio) {
        KtvServiceUtil.setVolumeRatio(getPlayerId(), ratio);
    }

    /**
     * 调整人声，控制人声平滑步数（一般不动）
     * 
     * @param ratio 每10ms变化的比率
     */
    public void setVoiceMoveStep(int ratio) {
        KtvServiceUtil.setVoiceMoveStep(getPlayerId(), ratio);
    }

    /** 获取当前音轨帧 */
    public int getAudioTrackCount() {
        return KtvServiceUtil.getAudioTrackCount(getPlayerId());
    }

    /** 支持3个音轨，用于切换 */
    public void enableExtendAudioTrack(boolean enable) {
        KtvServiceUtil.enableExtendAudioTrack(getPlayerId(), enable);
    }

    public boolean isExtendAudioTrackEnabled() {
        // Queried for the same player id that enableExtendAudioTrack uses.
        return KtvServiceUtil.isExtendAudioTrackEnabled(getPlayerId());
    }

    // 要求被动终止播放(主动断开usb与蓝牙连接时使用)
    public void askOtherStop() {
        KtvServiceUtil.askOtherStop(getPlayerId());
    }

    /** 切歌,切换几路player的一路 */
    public void setCurrentPlayer(int playerId) {
        // Uses the playerId argument rather than getPlayerId(), so a subclass can switch to a
        // player other than its own.
        KtvServiceUtil.setCurrentPlayer(playerId);
    }

    /** 合唱 */
    public void setHeadsetMode(int headsetMode) {
        KtvServiceUtil.setHeadsetMode(getPlayerId(), headsetMode);
    }

    /**
     * 自己处理拼接录音的接口
     * 
     * @param recordfile 通过startRecordWithmAccStartMs录制的文件
     * @param curacc 该段录音时播放的伴奏
     * @param dstfile 拼接后的文件
     * @param previousdur 已拼接时间的长度（也就是该段在整段录音中的起始时间）
     * @param xminute 该文件再拼一个x分钟无关时间长度（是否完全根据时间拼接由我决定）
     */
    public void mergeMultiRecordFiles(String recordfile, String curacc,
            String dstfile, long previousdur, long xminute,
            MergeProgressListener mergeListener) {
        // Progress is reported through mergeListener. stopMergeMultiRecordFiles takes only the
        // player id.
        KtvServiceUtil.mergeMultiRecordFiles(getPlayerId(), recordfile,
                curacc, dstfile, previousdur, xminute, mergeListener);
    }

    public void reMergeMultiRecordFiles(String dstfile, long lastVoiceMs,
            long previousdur, long xminute, boolean recordTrue) {
        // A variant with no progress listener that also takes lastVoiceMs and the recordTrue flag.
        KtvServiceUtil.reMergeMultiRecordFiles(getPlayerId(), dstfile,
                lastVoiceMs, previousdur, xminute, recordTrue);
    }

    public void stopMergeMultiRecordFiles() {
        KtvServiceUtil.stopMergeMultiRecordFiles(getPlayerId());
    }

    public void initPitchLine(int[] nLineIndexDataFreq) {
        // Has no player id, like immediatelyDisplay, getAudioScore and enableScore below.
        KtvServiceUtil.initPitchLine(nLineIndexDataFreq);
    }

    public int immediatelyDisplay() {
        // DefaultKtvService.getCurrentPitch makes this same util call.
        return KtvServiceUtil.immediatelyDisplay();
    }

    public int getAudioScore() {
        return KtvServiceUtil.getAudioScore();
    }

    public void enableScore(boolean enable) {
        KtvServiceUtil.enableScore(enable);
    }

    public void setFadeInEnable(boolean enable) {
        KtvServiceUtil.setFadeInEnable(getPlayerId(), enable);
    }

    public void setLyricArray(int[] lineIndex) {
        KtvServiceUtil.setLyricArray(getPlayerId(), lineIndex);
    }

    public void setEqualizer(int equbandTagsId, int startPlayerId,
            boolean bSeparateCtrl) {
        // startPlayerId and bSeparateCtrl pass through unchanged. setEqualizerBands supplies
        // getPlayerId() and false for them.
        KtvServiceUtil.setEqualizer(getPlayerId(), equbandTagsId,
                startPlayerId, bSeparateCtrl);
    }

    public int getStreamStatus() {
        return KtvServiceUtil.getStreamStatus();
    }


    /**
     * Static, so it needs no player. It returns null for null input; otherwise it returns a new
     * controller RecordParam with the fields copied.
     */
    public static RecordController.RecordParam convertToRecordParam(
            RecordParam src) {
        if (src == null) {
            return null;
        }
        RecordController.RecordParam param = new RecordController.RecordParam();
        param.destpath = src.getDestpath();
        param.accompany = src.getAccompany();
        param.accompany2 = src.getAccompany2();
        param.startMs = src.getStartMs();
        param.endMs = src.getEndMs();
        param.startRecordMs = src.getStartRecordMs();
        param.formattype = src.getFormattype();

        // Each Interval is rebuilt as a RecordController.Interval with the same start and end.
        // Both getters must return non-null lists for the loops to run, and an empty list yields
        // an empty one.
        List<RecordController.Interval> intervals = new ArrayList<RecordController.Interval>();
        for (Interval interval : src.getAccompany2MuteIntervals()) {
            RecordController.Interval newInterval = new RecordController.Interval();
            newInterval.startMs = interval.getStartMs();
            newInterval.endMs = interval.getEndMs();
            intervals.add(newInterval);
        }
        param.accompany2MuteIntervals = intervals;
        // A fresh list is made here so the two mute-interval fields never share one list object.
        intervals = new ArrayList<RecordController.Interval>();
        for (Interval interval : src.getRecordMuteIntervals()) {
            RecordController.Interval newInterval = new RecordController.Interval();
            newInterval.startMs = interval.getStartMs();
            newInterval.endMs = interval.getEndMs();
            intervals.add(newInterval);
        }
        param.recordMuteIntervals = intervals;
        return param;
    }

    /**
     * 设置rtmp数据源
     * 
     * @param url 播放的rtmp地址
     */
    public void setDataSourceWithRTMP(String url, int bufferSize1,
            int bufferSize2) {
        // The url and both buffer sizes are forwarded unchanged for this player.
        KtvServiceUtil.setDataSourceWithRTMP(getPlayerId(), url, bufferSize1,
                bufferSize2);
    }

    public void stopPlayWithRTMP() {
        KtvServiceUtil.stopPlayWithRTMP(getPlayerId());
    }

    /**
     * 获取rtmp当前播放伴奏的时间戳，播放rtmp之后具有实时效果，否则为0
     * 
     * @return 播放伴奏的时间戳
     */
    public long getRtmpAccompanyPts() {
        return KtvServiceUtil.getRtmpAccompanyPts(getPlayerId());
    }

    public void startRTMPRecord(String publishUrl) {
        KtvServiceUtil.startRTMPRecord(getPlayerId(), publishUrl);
    }

    public void stopRTMPRecord() {
        KtvServiceUtil.stopRTMPRecord(getPlayerId());
    }

    public void sendMetaDataForRtmp(String json) {
        KtvServiceUtil.sendMetaDataForRtmp(getPlayerId(), json);
    }

    public void sendMetaData(String json) {
        // Only delegates, so sending metadata always goes through the RTMP path.
        sendMetaDataForRtmp(json);
    }

    /** The level of the singer's voice the recorder hears now (its true-singing judge). */
    public int getVoiceVolume() {
        // Returns the same value as getTrueSingJudge() below; neither call uses a player id.
        return KtvServiceUtil.getTrueSingJudge();
    }

    public void setIsPlayLiveAccompany(boolean isKtvLive) {
        KtvServiceUtil.setIsPlayLiveAccompany(getPlayerId(), isKtvLive);
    }

    public void bindPcmReceiver() {
        // Binds the recorder's PCM receiver and unbindPcmReceiver undoes it; neither call takes a
        // player id.
        KtvServiceUtil.recorderBindPcmReceiver();
    }

    public void unbindPcmReceiver() {
        KtvServiceUtil.recorderUnbindPcmReceiver();
    }

    public void writeZegoRecordData(ByteData data) {
        // Feeds externally recorded data; setRecordByZego declares its channel count and sample
        // rate first, for example 2 and 44100.
        KtvServiceUtil.writeZegoRecordData(data);
    }

    public void setRecordByZego(final int channelCount, final int sampleRate) {
        KtvServiceUtil.setRecordByZEGO(channelCount, sampleRate);
    }

    public int getTrueSingJudge() {
        return KtvServiceUtil.getTrueSingJudge();
    }

    // The same calls under the names the pages use.
    private boolean releaseOnStop = true;

    /**
     * These setListener overloads are chosen at compile time by listener type; DefaultKtvService
     * adds overloads for info and record-start listeners.
     */
    public void setListener(CompletionListener l) { setCompletionListener(l); }
    public void setListener(PreparedListener l) { setPreparedListener(l); }
    public void setListener(OnErrorListener l) { setErrorListener(l); }
    public void setListener(AskStopListener l) { setPlayControlProtocolListener(l); }
    /** The player's listeners under the names the live room uses (each replaces the one set before). */
    public void addPlayerInfoListener(OnInfoListener l) { setInfoListener(l); }
    public void addPlayerErrorListener(OnErrorListener l) { setErrorListener(l); }
    public void addPlayerCompletionListener(CompletionListener l) { setCompletionListener(l); }
    public void addPlayerPreparedListener(PreparedListener l) { setPreparedListener(l); }
    public void addPlayControlListener(AskStopListener l) { setPlayControlProtocolListener(l); }
    public void addStartRecordListener(RecordStartListener l) { setStartRecordListener(l); }
    public void setOnCompletionListener(CompletionListener l) { setCompletionListener(l); }
    public void setOnPreparedListener(PreparedListener l) { setPreparedListener(l); }
    public void setOnErrorListener(OnErrorListener l) { setErrorListener(l); }
    public void setOnAskStopListener(AskStopListener l) { setPlayControlProtocolListener(l); }
    /**
     * Each getter alias returns exactly what its underlying getter returns, with times in
     * milliseconds.
     */
    public int getPlayState() { return getPlayStatus(); }
    public long getDuration() { return getPlayDuration(); }
    public long getCurrentPosition() { return getPlayPosition(); }
    public int getTrackCount() { return getAudioTrackCount(); }
    /** Sets the source; playback starts with {@link #start()} once prepared. */
    public void play(String path) { setPlaySource(path); }
    public void play(String path, long position) { setPlaySourceWithPosition(path, position); }
    /**
     * play(), start() and resume() all call startPlay(); resume has no separate path of its own.
     */
    public void play() { startPlay(); }
    public void start() { startPlay(); }
    public void resume() { startPlay(); }
    public void pause() { pausePlay(); }
    /** With release on stop off, a stop only pauses, so the same source can start again. */
    public void setReleaseOnStop(boolean release) { releaseOnStop = release; }
    /**
     * releaseOnStop starts as true, so stop() fully stops unless setReleaseOnStop(false) was
     * called. reset() stops in every case.
     */
    public void stop() { if (releaseOnStop) stopPlay(); else pausePlay(); }
    public void reset() { stopPlay(); }
    /**
     * Delegates to setPitchSemiTones and drops its int result.
     */
    public void setAccompanyTone(int semitones) { setPitchSemiTones(semitones); }
    public void setAccompanyVolume(int volume) { setPlayVolume(volume); }
    /**
     * recordRate becomes x and playRate becomes y of setRecordVolumeRate.
     */
    public void setVolumeRate(float recordRate, float playRate) { setRecordVolumeRate(recordRate, playRate); }
    public void setRenshengMove(int step) { setVoiceMoveStep(step); }
    /**
     * setReverbMode and setEchoMode are the same call with the same mode.
     */
    public void setReverbMode(int mode) { reverbPreset(mode); }
    public void setEchoMode(int mode) { reverbPreset(mode); }
    /**
     * setEffectType and setAudioEffectType are the same call.
     */
    public void setEffectType(int effect) { setFunnySoundEffect(effect); }
    public void setAudioEffectType(int effect) { setFunnySoundEffect(effect); }
    /**
     * When enable is false, the effect sent is 0 and level still goes as detune; for example, (5,
     * 3, false) calls setEffectThird(0, 3).
     */
    public void setAudioEffect(int effect, int level, boolean enable) { setEffectThird(enable ? effect : 0, level); }
    /** Equalizer preset from the band tags; null or empty turns it off. */
    public void setEqualizerBands(int[] bands) { setEqualizer(bands == null || bands.length == 0 ? 0 : bands[0], getPlayerId(), false); }
    /**
     * Returns the player id, for example 3 for DefaultKtvService.
     */
    public int getPlayerType() { return getPlayerId(); }
    /**
     * Sets the source at the given position and then starts at once, unlike play(path, position).
     */
    public void startPlay(String path, long position) { setPlaySourceWithPosition(path, position); startPlay(); }
    public void playWithParam(String path, RecordParam param) { setChorusPlaySource(path, param); }
    /** The service's players are made when it starts; this only makes sure it is bound. */
    public void initPlayer() { KtvServiceUtil.bindToService(KGCommonApplication.getContext()); }
    /**
     * Release goes through BackgroundServiceUtil rather than KtvServiceUtil, keyed by the player
     * id.
     */
    public void release() { BackgroundServiceUtil.release(getPlayerId()); }

}
