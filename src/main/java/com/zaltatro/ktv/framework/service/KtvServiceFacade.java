/*
 * Exposes the karaoke engine's playback, recording, effects, merging and RTMP streaming operations
 * as instance methods. Nearly every method forwards to a same-purpose static call on
 * KtvServiceUtil, passing the handle from the abstract getPlayerHandle(), so one subclass instance
 * always drives the one native player its handle names. Some calls take no handle (scoring, lyric
 * path, output path, play and record modes, file mixing) and so act outside any one player. The
 * static toRecordControllerParam converts the framework RecordParam into the RecordController
 * form, adding a leading accompaniment-2 mute span when the recording's first mute starts later.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.ktv.config.KtvConfigUtil;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层接口封装代理类
 */

public abstract class KtvServiceFacade {
    /**
     * 当播放完成时回调
     * 
     * @param onCompletionListener
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        // Each listener setter reads getPlayerHandle() at call time, so the listener binds to
        // whichever player the subclass reports at that moment; register listeners after the
        // handle is valid.
        KtvServiceUtil.setOnCompletionListener(getPlayerHandle(), onCompletionListener);
    }

    /**
     * 当seek完成时回调
     * 
     * @param onSeekCompletionListener
     */
    public void setOnSeekCompletionListener(OnSeekCompletionListener onSeekCompletionListener) {
        KtvServiceUtil.setOnSeekCompletionListener(getPlayerHandle(), onSeekCompletionListener);
    }

    /**
     * 播放时出错回调
     * 
     * @param onErrorListener
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        KtvServiceUtil.setOnErrorListener(getPlayerHandle(), onErrorListener);
    }

    /**
     * 底层回调信息发回java层
     * 
     * @param onInfoListener
     */
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        KtvServiceUtil.setOnInfoListener(getPlayerHandle(), onInfoListener);
    }

    /**
     * 获取OnInfoListener
     * 
     * @return
     */
    public OnInfoListener getOnInfoListener() {
        // Reads the listener back from KtvServiceUtil for the current handle rather than from a
        // field here, so it reflects whatever was last set for that handle.
        return KtvServiceUtil.getOnInfoListener(getPlayerHandle());
    }

    /**
     * 底层回调信息发回java层
     * 
     * @param onPlayerInfo2Listener
     */
    public void setOnPlayerInfo2Listener(OnPlayerInfo2Listener onPlayerInfo2Listener) {
        KtvServiceUtil.setOnPlayerInfo2Listener(getPlayerHandle(), onPlayerInfo2Listener);
    }

    /**
     * 播放准备完成回调
     * 
     * @param onPreparedListener
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        KtvServiceUtil.setOnPreparedListener(getPlayerHandle(), onPreparedListener);
    }

    /**
     * 启动录制回调
     * 
     * @param onStartRecordListener
     */
    public void setOnStartRecordListener(OnStartRecordListener onStartRecordListener) {
        KtvServiceUtil.setOnStartRecordListener(getPlayerHandle(), onStartRecordListener);
    }

    /**
     * 获取播放时长
     * 
     * @return ms
     */
    public long getPlayDurationMs() {
        // Duration and position are both in milliseconds, as reported by the native player for
        // this handle.
        return KtvServiceUtil.getPlayDurationMs(getPlayerHandle());
    }

    /**
     * 获取播放位置
     * 
     * @return ms
     */
    public long getPlayPositionMs() {
        return KtvServiceUtil.getPlayPositionMs(getPlayerHandle());
    }
    
    /**
     * 获取播放当前位置(秒)
     * @return 秒
     */
    public int getPlayPositionSeconds(){
    	// Integer division truncates toward zero, so 2999 ms gives 2 seconds and 3000 ms gives 3;
    	// partial seconds are dropped, never rounded up.
    	return (int)(KtvServiceUtil.getPlayPositionMs(getPlayerHandle())/1000);
    }

    /**
     * 获取伴奏状态
     * 
     * @return
     */
    public int getPlayStatus() {
        return KtvServiceUtil.getPlayStatus(getPlayerHandle());
    }

    /**
     * 获取录音状态
     * 
     * @return
     */
    public int getRecordStatus() {
        return KtvServiceUtil.getRecordStatus(getPlayerHandle());
    }

    /**
     * 暂停伴奏
     */
    public void pausePlay() {
        // Pauses only the accompaniment playback of this handle; recording has its own
        // pauseRecord/pausePartRecord calls.
        KtvServiceUtil.pausePlay(getPlayerHandle());
    }

    /**
     * 释放封装类资源
     */
    public void releaseUtil() {
        // Unlike release(), this passes no handle and calls resetPlayers(), so it is not scoped to
        // this instance's player.
        KtvServiceUtil.resetPlayers();
    }

    /**
     * 设置播放起始值
     * 
     * @param msec
     */
    public void seekTo(int msec) {
        // Position is an int in milliseconds here, while setPlaySourceWithPosition takes a long
        // position.
        KtvServiceUtil.seekTo(getPlayerHandle(), msec);
    }

    /**
     * 设置伴奏源
     * 
     * @param path
     */
    public void setPlaySource(String path) {
        KtvServiceUtil.setPlaySource(getPlayerHandle(), path);
    }

    public void setChorusPlaySource(String path, RecordParam params) {
        // Chorus variant of setPlaySource that also hands the RecordParam through unchanged to
        // KtvServiceUtil.
        KtvServiceUtil.setChorusPlaySource(getPlayerHandle(), path, params);
    }

    /**
     * 设置伴奏源
     * 
     * @param path
     * @param position
     *            seek值
     */
    public void setPlaySourceWithPosition(String path, long position) {
        // Sets the source and a starting seek position in one call instead of setPlaySource
        // followed by seekTo.
        KtvServiceUtil.setPlaySourceWithPosition(getPlayerHandle(), path, position);
    }

    /**
     * 设置伴奏源片段
     * @param file
     * @param begin
     * @param end
     */
    public void setPlayFileSegment(KGFile file ,long begin,long end){
    	// Plays only the begin..end segment of the given KGFile; the bounds are passed through
    	// without checks here.
    	KtvServiceUtil.setPlayFileSegment(getPlayerHandle(), file, begin, end);
    }
    
    public void setPlayPlayerVolume(float volumn) {
        // Float player volume and the int setPlayVolume below are separate KtvServiceUtil calls;
        // which one applies depends on that class.
        KtvServiceUtil.setPlayPlayerVolume(getPlayerHandle(), volumn);
    }

    public void setPlayVolume(int volume) {
        KtvServiceUtil.setPlayVolume(getPlayerHandle(), volume);
    }

    public void setRecordVolume(int volume) {
        KtvServiceUtil.setRecordVolume(getPlayerHandle(), volume);
    }

    public void startPlay() {
        KtvServiceUtil.startPlay(getPlayerHandle());
    }

    public void startRecord(String destpath, int encodetype) {
        KtvServiceUtil.startRecord(getPlayerHandle(), destpath, encodetype);
    }

    public void startRecordWithSource(String destpath, String accompany, int encodetype, long startPos,
            long startRecordPos, String accompany2) {
        // Stores false under the destination path as key in KtvConfigUtil before recording starts,
        // so that flag is already set when the engine begins writing to destpath.
        KtvConfigUtil.putBoolean(destpath, false);
        // Forwards both accompaniment paths with the start position and the position where
        // recording begins, both presumably in milliseconds like the rest of this class.
        KtvServiceUtil.startRecordWithSource(getPlayerHandle(), destpath, accompany, encodetype,
                startPos, startRecordPos, accompany2);
    }

    public void setAudioMode(int min) {
        KtvServiceUtil.setAudioMode(getPlayerHandle(), min);
    }

    /******************************PlayController start*********************************/
    /**
     * 恢复分段录音
     * @param path 录音路径
     * @param otherPath 伴奏路径
     * @param encodeType 编码类型
     * @param startMs 开始时间
     * @param endMs 结束时间
     */
    public void resumePartRecord(String path, String otherPath, int encodeType, long startMs, long endMs) {
        // Routed to resumePartRecordWithAcc, so a resumed part recording always carries the
        // accompaniment path and the startMs..endMs window.
        KtvServiceUtil.resumePartRecordWithAcc(getPlayerHandle(), path,otherPath,encodeType,startMs,endMs);
    }

    public void pausePartRecord(long position) {
        // Marks the position at which the current recording part pauses, to be continued by
        // resumePartRecord.
        KtvServiceUtil.pausePartRecord(getPlayerHandle(), position);
    }

    public void setFlags(boolean flag1, boolean flag2) {
        // Takes no player handle, so the two flags are set outside this instance's player.
        KtvServiceUtil.setFlags(flag1, flag2);
    }
    
    public void startRecordWithChorus(RecordParam param){
        KtvServiceUtil.startRecordWithChorus(getPlayerHandle(), param);
    }

    public void stopPlay(){
        KtvServiceUtil.stopPlay(getPlayerHandle());
    }

    public void stopPlayPerformance(boolean performance){
        KtvServiceUtil.stopPlayPerformance(getPlayerHandle(), performance);
    }
    /******************************PlayController end*********************************/

    /******************************RecordController start*********************************/
    /**
     * 停止录音
     */
    public void stopRecord() {
        KtvServiceUtil.stopRecord(getPlayerHandle());
    }

    /**
     * 停止录音
     * 
     * @param atPos
     *            结束位置,单位毫秒
     */
    public void stopRecordAt(long atPos) {
        // Same KtvServiceUtil.stopRecord name as stopRecord(), but the overload with atPos ends
        // the recording at that millisecond position.
        KtvServiceUtil.stopRecord(getPlayerHandle(), atPos);
    }

    /**
     * 重置录音
     */
    public void resetRecord() {
        KtvServiceUtil.resetRecord(getPlayerHandle());
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        KtvServiceUtil.pauseRecord(getPlayerHandle());
    }

    /**
     * 恢复录音
     */
    public void resumeRecord() {
        KtvServiceUtil.resumeRecord(getPlayerHandle());
    }
    /******************************RecordController end*****************************************************/

    /**
     * 释放引擎
     */
    public void release() {
        // Releases the engine for this handle only; releaseUtil() is the handle-free reset.
        KtvServiceUtil.release(getPlayerHandle());
    }

    /**
     * 获取音频SessionID
     * 
     * @return
     */
    public int getRecordSessionId() {
        return KtvServiceUtil.getRecordSessionId(getPlayerHandle());
    }

    /**
     * 准备录音
     */
    public void prepareRecord() {
        KtvServiceUtil.prepareRecord(getPlayerHandle());
    }

    /**
     * 结束录音
     */
    public void finishRecord() {
        KtvServiceUtil.finishRecord(getPlayerHandle());
    }

    /**
     * 设置音效
     * 
     * @param effect
     */
    public void setVoiceEffect(int effect) {
        KtvServiceUtil.setVoiceEffect(getPlayerHandle(), effect);
    }

    /**
     * 设置音频质量
     * 
     * @param quality
     */
    public void setAudioQuality(int quality) {
        KtvServiceUtil.setAudioQuality(getPlayerHandle(), quality);
    }

    /**
     * 设置声道
     * 
     * @param channel
     */
    public void setAudioChannel(int channel) {
        KtvServiceUtil.setAudioChannel(getPlayerHandle(), channel);
    }

    /**
     * 增加混响效果
     * 
     * @param preset
     * @return
     */
    public int applyReverbPreset(int preset) {
        // Returns the int result of KtvServiceUtil.reverbPreset unchanged.
        return KtvServiceUtil.reverbPreset(getPlayerHandle(), preset);
    }

    /**
     * 应用效果(四个参数)
     * 
     * @param queryType
     * @param reverbMode
     * @param reverbDry
     * @param reverbWet
     * @return
     */
    public int applyEffectFourParams(int queryType, int reverbMode, int reverbDry, int reverbWet) {
        return KtvServiceUtil.applyEffectFourParams(getPlayerHandle(), queryType, reverbMode, reverbDry, reverbWet);
    }

    /**
     * 应用效果
     * 
     * @param track
     * @param begin
     * @param size
     * @param line
     * @return
     */
    public int processAudio(int track, int begin, int size, int line) {
        return KtvServiceUtil.processAudio(getPlayerHandle(), track, begin, size, line);
    }

    public int setPitch(int semitones) {
        // Forwards the shift in semitones to setPitchSemiTones and returns its int result.
        return KtvServiceUtil.setPitchSemiTones(getPlayerHandle(), semitones);
    }

    /**
     * 设置效果参数
     * 
     * @param musicAmp
     * @param videoAmp
     * @param mix
     * @return
     */
    public int setEffectParam(int musicAmp, int videoAmp, int mix) {
        return KtvServiceUtil.setEffectParam(getPlayerHandle(), musicAmp, videoAmp, mix);
    }

    public void setSoundEffect(int soundEffect) {
        // Maps the generic name onto KtvServiceUtil.setFunnySoundEffect for this handle.
        KtvServiceUtil.setFunnySoundEffect(getPlayerHandle(), soundEffect);
    }

    /**
     * 设置第三方音效参数
     * 
     * @param accompanyMode
     * @param ratiovolume
     */
    public void setThirdEffect(int accompanyMode, int ratiovolume) {
        // Both values go to setEffect_third in the order accompanyMode, ratiovolume.
        KtvServiceUtil.setEffect_third(getPlayerHandle(), accompanyMode, ratiovolume);
    }

    /**
     * 播放控制协议监听
     * @param listener
     */
    public void setPlayControlProtocolListener(PlayControlProtocolListener listener) {
    	// Registers the play control protocol listener against the current handle, like the other
    	// listener setters.
    	KtvServiceUtil.setPlayControlProtocolListener(getPlayerHandle(), listener);
    	
    }
    
    /**
     * 播放Buffer监听
     * @param listener
     */
    public void setOnPlayerBufferListener(OnPlayerBufferListener listener) {
        KtvServiceUtil.setOnPlayerBufferListener(getPlayerHandle(), listener);
    }
    
    public void setOnPlayerStopListener(OnPlayerStopListener listener) {
        KtvServiceUtil.setOnPlayerStopListener(getPlayerHandle(), listener);
    }
    
    public float getRecordVolumeRate() {
        return KtvServiceUtil.getRecordVolumeRate(getPlayerHandle());
    }

    public float getPlayVolumeRate() {
        return KtvServiceUtil.getPlayVolumeRate(getPlayerHandle());
    }

    public void setRecordVolumeRate(float accompanyVolRate,
            float otherVolRate) {
        // Sets the two rates (accompaniment and other) in one call, while getRecordVolumeRate and
        // getPlayVolumeRate read them back as single floats.
        KtvServiceUtil.setRecordVolumeRate(getPlayerHandle(), accompanyVolRate, otherVolRate);
    }
    
    public void setVolumeRatio(double ratio) {
        KtvServiceUtil.setVolumeRatio(getPlayerHandle(), ratio);
    }
    
    public void setPlayerMode(int mode) {
        // Despite its name, this forwards mode to KtvServiceUtil.stopRecordPlay with no handle.
        KtvServiceUtil.stopRecordPlay(mode);
    }
    
    /**
     * 扩展音轨使用
     * @param step
     */
    public void setVoiceMoveStep(int step) {
        KtvServiceUtil.setVoiceMoveStep(getPlayerHandle(), step);
    }

    public int getAudioTrackCount() {
        return KtvServiceUtil.getAudioTrackCount(getPlayerHandle());
    }

    public void enableExtendAudioTrack(boolean enable) {
        // Record mute is switched off first, so enabling or disabling the extended audio track
        // also clears any mute set earlier by setSingingMode.
        KtvServiceUtil.setRecordMute(getPlayerHandle(), false);
        KtvServiceUtil.enableExtendAudioTrack(getPlayerHandle(), enable);
    }

    /**
     * 停止录音/伴奏
     */
    public void askOtherStop() {
        KtvServiceUtil.askOtherStop(getPlayerHandle());
    }

    /**
     * 设置当前播放器
     * @param playerHandle 底层指针
     */
    public void setCurrentPlayer(int playerHandle) {
        // Uses the handle given as argument, not getPlayerHandle(), so it can select a player
        // other than this instance's own.
        KtvServiceUtil.setCurrentPlayer(playerHandle);
    }
    
    /**
     * 设置耳机模式
     * @param mode
     */
    public void setHeadsetMode(int mode){
        KtvServiceUtil.setHeadsetMode(getPlayerHandle(), mode);
    }

    /******************************MergeRecordCallback start*****************************************************/
    public void mergeRecordFiles(String destpath, String player1Path,
           String player2Path, long player1StartMs, long player2StartMs, MergeCallback commoncallback) {
        // Merges two player recordings into destpath, offsetting each by its own start time in
        // milliseconds; commoncallback receives the result.
        KtvServiceUtil.mergeMultiRecordFiles(getPlayerHandle(), destpath, player1Path, player2Path, player1StartMs, player2StartMs, commoncallback);
    }

    public void reMergeRecordFiles(String destpath, long player1StartMs, long player2StartMs,
           long start, boolean procReverb) {
        // Re-merges into destpath from the start offset, with procReverb deciding whether reverb
        // processing runs again.
        KtvServiceUtil.reMergeMultiRecordFiles(getPlayerHandle(), destpath, player1StartMs, player2StartMs, start, procReverb);
    }
    
    public void mergeFiles(String player1Path, String player2Path, MergeCallback callback) {
    	// Handle-free merge of two files that reports through the callback.
    	KtvServiceUtil.mergeFiles(player1Path, player2Path, callback);
    }
    /******************************MergeRecordCallback end*****************************************************/

    /**
     * 按参数启动录音
     * 
     * @param destpath
     * @param accompany
     * @param accompany2
     * @param tokenSongs
     * @param encodelay
     * @param encodeParam
     * @param timepoints
     * @param timepoint2s
     * @param model
     * @param cparams
     */
    public void startRecordWithParams(String destpath, String accompany, String accompany2, String tokenSongs,
            String encodelay, String encodeParam, String timepoints, String timepoint2s, int model, ChorusRecordParam cparams) {
        // All string arguments are passed as-is, including the encoded time point lists, together
        // with the chorus parameters and the model int.
        KtvServiceUtil.startRecordWithParams(getPlayerHandle(), destpath, accompany, accompany2, tokenSongs, encodelay, encodeParam, timepoints, timepoint2s, model, cparams);
    }
    
    /**
     * 混合音频文件
     * @param input1
     * @param input2
     * @param input3
     * @param input4
     * @param output
     * @param start1
     * @param start2
     */
    public void mixAudioFiles(String input1, String input2, String input3, String input4, String output, long start1, long start2) {
    	// Handle-free mix of up to four inputs into output, with two start offsets.
    	KtvServiceUtil.mixAudioFiles( input1, input2, input3, input4, output, start1,start2);
    }

    /**
     * 多tracks音轨合成
     * @param input1 输入文件地址1
     * @param input2 输入文件地址2
     * @param input3 输入文件地址3
     * @param input4 输入文件地址4
     * @param output 输出文件地址
     * @param encodeParam 输出编码参数
     * @param values
     * @param position
     * @param callback
     */
    public void mergeMultiTracks(String input1, String input2, String input3, String input4, String output, String encodeParam, float[] values, long position, MergeCallback callback) {
    	// Unlike mixAudioFiles, this passes the handle and takes encoding parameters, a values
    	// array and a position, reporting through the callback.
    	KtvServiceUtil.mergeMultiTracks(getPlayerHandle(), input1, input2, input3, input4, output, encodeParam, values, position, callback);
    }
    
    /**
     * 设置RTMP时间戳
     * @param isAccompany
     * @param pts pts值 
     */
    public void setRtmpTimeRange(boolean isAccompany, long pts) {
    	// Handle-free; isAccompany picks whether the pts applies to the accompaniment side.
    	KtvServiceUtil.setRtmpTimeRange(isAccompany, pts);
    }
    
    /**
     * 使用均衡器
     * @param gains
     */
    public void setEqualizerGains(float[] gains) {
    	// Gains are passed to KtvServiceUtil.setReverbLevels, not to an equalizer-named call.
    	KtvServiceUtil.setReverbLevels(gains);
    }
    
    /**
     * 设置录制开始时间
     * @param startMs
     */
    public void setStartPositionMs(long startMs) {
    	// Handle-free start position in milliseconds for recording.
    	KtvServiceUtil.setStartPositionMs(startMs);
    }
    
    public void stopMergeMultiRecordFiles() {
    	KtvServiceUtil.stopMergeMultiRecordFiles(getPlayerHandle());
    }
    
    public void setLyricTimes(int[] lyrics) {
    	// Convenience form that uses an offset of zero.
    	setLyricTimesWithOffset(lyrics, 0);
        }
    public void setLyricTimesWithOffset(int[] lyrics, int offset) {
    	// The lyric time array goes to setPitchArray with no handle, so the timing is not tied to
    	// this player.
    	KtvServiceUtil.setPitchArray(lyrics, offset);
    }

    /**
     * 实时显示状态
     * @return
     */
    public int getStreamStatus() {
    	// Backed by immediatelyDisplay(), a separate call from getStreamStatusCode's
    	// getStreamStatus().
    	return KtvServiceUtil.immediatelyDisplay();
    }
    
    /**
     * 获取评分
     * @return
     */
    public int getAudioScore() {
    	// Score and its on/off switch are handle-free; the score comes straight from
    	// KtvServiceUtil.getAudioScore.
    	return KtvServiceUtil.getAudioScore();
    }

    public void enableScore(boolean enable) {
    	KtvServiceUtil.enableScore(enable);
    }
    
    /**
     *淡入开关
     *@param enable
     */
    public void setFadeInEnable(boolean enable) {
    	// Fade-in applies to this handle's player.
    	KtvServiceUtil.setFadeInEnable(getPlayerHandle(), enable);
    }
    
    public void setLyricArray(int[] lyrics) {
    	KtvServiceUtil.setLyricArray(getPlayerHandle(), lyrics);
    }
    
    /**
     * 设置均衡器
     */
    public void setEqualizer(int value1, int value2, boolean value3) {
    	KtvServiceUtil.setEqualizer(getPlayerHandle(), value1,value2, value3);
    }
    
    
    public void setVolumeEnvelope(double[] points, boolean enable, boolean enable_2) {
    	// Points are passed with two switches to setVolumeEnvelope, unchanged.
    	KtvServiceUtil.setVolumeEnvelope(getPlayerHandle(),points, enable, enable_2);
    }
    
    /**
     * 获取流状态
     */
    public int getStreamStatusCode() {
    	return KtvServiceUtil.getStreamStatus();
    }
    
    /**
     * Called again by every handle-based method, so the value the subclass returns at call time
     * decides which native player receives the command.
     */
    protected abstract int getPlayerHandle();

	/**
	 * Returns null for null input; otherwise builds a new RecordController.RecordParam, copying
	 * the scalar fields one by one.
	 */
	public static RecordController.RecordParam toRecordControllerParam(RecordParam recordParam) {
		if (recordParam == null) {
			return null;
		}
		RecordController.RecordParam recordParamLocal = new RecordController.RecordParam();
		recordParamLocal.destpath = recordParam.getDestpath();
		recordParamLocal.accompany = recordParam.getAccompany();
		recordParamLocal.streambaseAccompany = recordParam.getStreamBaseAccompany();
		recordParamLocal.accompany2 = recordParam.getAccompany2();
		recordParamLocal.startMs = recordParam.getStartMs();
		recordParamLocal.endMs = recordParam.getEndMs();
		recordParamLocal.startRecordMs = recordParam.getStartRecordMs();
		recordParamLocal.formattype = recordParam.getFormattype();
		
		// Iterating a null list throws NullPointerException, so both mute lists must be present
		// for the loops below, though they may be empty.
		List<Interval> recordMuteIntervals = recordParam.getRecordMuteIntervals();
		List<Interval> accompanyMuteIntervals = recordParam.getAccompany2MuteIntervals();
		// Fresh lists with new Interval objects, so the result shares no interval instances with
		// the source.
		List<RecordController.Interval> acc2Mute = new ArrayList<RecordController.Interval>();
		List<RecordController.Interval> recMute = new ArrayList<RecordController.Interval>();
		
		// The leading span is only considered when both lists have at least one interval.
		if (CollectionUtils.isNotEmpty(recordMuteIntervals)
				&& CollectionUtils.isNotEmpty(accompanyMuteIntervals)) {
			// 比较两个
			long recFirstStart = recordMuteIntervals.get(0).startMs;
			long accFirstStart = accompanyMuteIntervals.get(0).startMs;
			// When the recording's first mute starts later, accompaniment 2 also gets a mute from
			// 0 to its own first start; for example recording first start 5000 and accompaniment
			// first start 3000 add [0, 3000) ahead of the copied intervals. Equal starts add
			// nothing.
			if (recFirstStart > accFirstStart) {
				RecordController.Interval interval = new RecordController.Interval();
				interval.startMs = 0L;
				interval.endMs = accFirstStart;
				acc2Mute.add(interval);
			}
		}
		
		// Copies accompaniment-2 intervals in source order, after any prepended span.
		for (Interval interval : accompanyMuteIntervals) {
			RecordController.Interval interval2 = new RecordController.Interval();
			interval2.startMs = interval.getStartMs();
			interval2.endMs = interval.getEndMs();
			
			// 加入数组
			acc2Mute.add(interval2);
		}
		recordParamLocal.accompany2MuteIntervals = acc2Mute;
		
		// Recording mute intervals are copied in order with no added span; only the
		// accompaniment-2 list can gain one.
		for (Interval interval : recordMuteIntervals) {
			RecordController.Interval interval2 = new RecordController.Interval();
			interval2.startMs = interval.getStartMs();
			interval2.endMs = interval.getEndMs();
			
			// 加入数组
			recMute.add(interval2);
		}
		recordParamLocal.recordMuteIntervals = recMute;
		
		return recordParamLocal;
	}

	

    /**************************************以下为推流接口添加所需****/
	public void setDataSourceWithRTMP(String rtmpUrl, int rtmpPort, int touchBuffer) {
		// RTMP source with host port and a buffer size, bound to this handle.
		KtvServiceUtil.setDataSourceWithRTMP(getPlayerHandle(), rtmpUrl, rtmpPort, touchBuffer);
	}

	public void stopPlayWithRTMP() {
		KtvServiceUtil.stopPlayWithRTMP(getPlayerHandle());
	}

	/**
	 * Returns the accompaniment pts currently reported for this handle's RTMP playback.
	 */
	public long getRtmpAccompanyPts() {
		return KtvServiceUtil.getRtmpAccompanyPts(getPlayerHandle());
	}

	public void startRTMPRecord(String rtmpUrl) {
		// RTMP recording is started and stopped through separate calls on the same handle.
		KtvServiceUtil.startRTMPRecord(getPlayerHandle(), rtmpUrl);
	}

	public void stopRTMPRecord() {
		KtvServiceUtil.stopRTMPRecord(getPlayerHandle());
	}
	
    /**
     * 设置录制时间范围
     * @param destPath 录音保存路径
     * @param startMs 开始时间
     * @param endMs 停止时间
     */
	public void setRecordTimeRange(String destPath, long startMs, long endMs) {
		// Restricts recording into destPath to startMs..endMs for this handle.
		KtvServiceUtil.setRecordTimeRange(getPlayerHandle(), destPath, startMs, endMs);
	}
	
	public void sendMetaDataForRtmp(String string) {
		// The string is forwarded unchanged as RTMP metadata.
		KtvServiceUtil.sendMetaDataForRtmp(getPlayerHandle(), string);
	}
	
	/**
	 * 设置推流码率
	 * @param bitrate
	 */
	public void setRtmpBitrate(int bitrate) {
		// Bitrate and frame rate are passed through with no range check here.
		KtvServiceUtil.setRtmpBitrate(getPlayerHandle(),bitrate);
	}
	
	/**
	 * 设置推流帧率
	 * @param frameRate
	 */
	public void setRtmpFrameRate(int frameRate) {
		KtvServiceUtil.setRtmpFrameRate(getPlayerHandle(), frameRate);
	}
    
	/**
	 * 设置播放伴奏标识
	 * @param isPlayback
	 */
	public void setRtmpPlayback(boolean isPlayback) {
		// Flag telling the RTMP path whether the accompaniment is played back.
		KtvServiceUtil.setRtmpPlayback(getPlayerHandle(), isPlayback);
	}

	/**
	 * 获取true singing数据
	 * @return
	 */
	public int getTrueSingJudge() {
		// Handle-free; returns the int from getTrueSingJudge directly.
		return KtvServiceUtil.getTrueSingJudge();
	}

	/**
	 * 录制/伴唱模式
	 * @param mode
	 */
	public void setSingingMode(boolean mode) {
		// The mode value is used as the record mute flag, so true mutes recording for this handle.
		KtvServiceUtil.setRecordMute(getPlayerHandle(), mode);
	}
	
	/**
	 * 设置播放标志
	 */
	public void setPlayFlags(boolean flag_1, boolean flag_2) {
		// Both flags go to setPlayFlags for this handle, unlike setFlags which takes none.
		KtvServiceUtil.setPlayFlags(getPlayerHandle(), flag_1, flag_2);
	}
	
	/**
	 * 设置录制标志
	 * @param index
	 * @param flag
	 */
	public void setRecordFlag(int index,boolean flag) {
		// Handle-free flag set at the given index.
		KtvServiceUtil.setRecordFlag(index,flag);
	}

	public void setOutputPath(String string) {
		// Output path and lyric path are set without a handle.
		KtvServiceUtil.setOutputPath(string);
	}

	/**
	 * @param track
	 * @param enable true 开
	 */
	public void setTrackEnabled(int track, boolean enable) {
		// Enables or disables a single track by index on this handle.
		KtvServiceUtil.setTrackEnabled(getPlayerHandle(), track, enable);
	}
	
	public void setLyricPath(String string) {
		KtvServiceUtil.setLyricPath(string);
	}
	
	public String getKtvVersion(){
		// Version string comes straight from KtvServiceUtil.
		return KtvServiceUtil.getKtvVersion();
	}
	
	public void setAudioBuffer(int[] audioBuffer,int maxCount){
		// Passes the caller's buffer array with maxCount for this handle.
		KtvServiceUtil.setAudioBuffer(getPlayerHandle(), audioBuffer, maxCount);
	}
	
	public void setPlayMode(int mode){
		// Play and record modes are set handle-free, unlike setPlayerMode which routes to
		// stopRecordPlay.
		KtvServiceUtil.setPlayMode(mode);
	}
	
	public void setRecordMode(int mode){
		KtvServiceUtil.setRecordMode(mode);
	}
}
