/*
 * Keeps one shared set of voice-effect, reverb, volume and step settings, and pushes each change
 * to one of two audio services chosen by playMode; any other playMode updates the field but calls
 * neither service. Some values are stored in KtvPreferences: the effect index, kroom reverb and
 * change, record and play volume, and voice move step. The record volume, play volume and voice
 * move step getters reload their fields from preferences, so calling them also refreshes the
 * in-memory state. Volume setters take a UI level, map it to a step clamped to -5..5, and skip the
 * service call when the step is unchanged.
 */
package com.zaltatro.ktv.android.record.util;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;

/**
 * playMode 为 3 时作用于 KtvPlaybackController，为 1 时作用于 KtvEqualizerService
 */
public class PitchManager {
	
	/**
	 * Each entry equals its index, so an index 0..5 is sent as the same number; an index outside
	 * that range throws ArrayIndexOutOfBoundsException on lookup.
	 */
	public static final int[] effectIndexes = {0,1,2,3,4,5};
	/**
	 * Lookup table for reverb and voice-change indexes 0..9, used the same way as effectIndexes.
	 */
	public static final int[] reverbIndexes = {0,1,2,3,4,5,6,7,8,9};
	
	private static volatile PitchManager instance = new PitchManager();
	
	private int effectIndex = 0;
	private int reverbIndex = 0;
	private int chorusIndex = 0;
	
	private int kroomEffectIndex = 0;
	private int kroomChangeIndex = 0;

	public static PitchManager getInstance() {
		return instance;
	}
	

	/**
	 * Volume steps in -5..5 after clamping; both start at 0 until a getter loads the saved value.
	 */
	private int recordVolume = 0;
	private int playVolume = 0;

	private int voiceMoveStep = 0;
	private int pitchStep = 0;
	private int keyStep = 0;
	private int speedStep = 0;

	private PitchManager() {
		
	}
	
	/**
	 * Resets the effect and reverb indexes to 0 and applies effect 0, but sends no voice change
	 * and writes nothing to preferences.
	 */
	public void resetEffect(int playMode){
		this.effectIndex = 0;
		this.reverbIndex = 0;
		if(playMode==3){
			KtvPlaybackController.getInstance().setAudioEffect(effectIndexes[this.effectIndex]);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setAudioEffect(effectIndexes[this.effectIndex]);
		}
	}
	public int getEffectValue(){
		return effectIndexes[this.effectIndex];
	}

	/**
	 * The index is saved under DefaultAudioEffectIndex even when playMode matches neither service;
	 * getDefaultEffectIndex reads it back.
	 */
	public void setEffectIndex(int index, int playMode) {
		this.effectIndex = index;
		if(playMode==3){
			KtvPlaybackController.getInstance().setAudioEffect(effectIndexes[this.effectIndex]);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setAudioEffect(effectIndexes[this.effectIndex]);
		}
		KtvPreferences.putInt("DefaultAudioEffectIndex", this.effectIndex);
	}

	
	/**
	 * With opusInfo present, it also calls setReverbParams, which sends the raw index to the
	 * equalizer service's setChorusEffect whatever the playMode. Nothing is persisted.
	 */
	public void setEffectWithChorus(int index, int playMode,int questionSize,int qustionIndex,int questionVolume,ChorusOpusInfo opusInfo){
		this.effectIndex = index;
		if(playMode==3){
			KtvPlaybackController.getInstance().setAudioEffectWithQuestion(effectIndexes[this.effectIndex], questionSize, qustionIndex, questionVolume);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setAudioEffectWithQuestion(effectIndexes[this.effectIndex], questionSize, qustionIndex, questionVolume);
		}
		if(opusInfo != null){
			setReverbParams(index,questionSize, qustionIndex, questionVolume);
		}
	}
	
	/**
	  * @Description: (设置问号的大小、远近、音量)
	 */
	public void applyChorusParams(int questionSize,int qustionIndex,int questionVolume, ChorusOpusInfo opusInfo){
		// Always targets the equalizer service; when opusInfo is present, reverb and voice change
		// are then zeroed.
		KtvEqualizerService.getInstance().setQuestionParams(questionSize,qustionIndex, questionVolume);
		if(opusInfo != null){
			KtvEqualizerService.getInstance().setReverbAndChange(0, 0);
		}
	}
	
	public void setReverbParams(int index,int questionSize,int qustionIndex,int questionVolume){
		this.effectIndex = index;
		KtvEqualizerService.getInstance().setChorusEffect(index, questionSize, qustionIndex, questionVolume);
	}
	
	/**
	  * @Description: (读取保存的默认音效索引，默认为 2)
	 */
	public int  getDefaultEffectIndex(){
		int effect = KtvPreferences.getInt("DefaultAudioEffectIndex", 2);
		return effect;
	}
	
	/*
	 * 下面为播放器部分的效果调整
	 */
	
	public void applyReverbIndex(){
		KtvEqualizerService.getInstance().setVoiceChange(reverbIndexes[this.reverbIndex]);
	}

	public void setReverbIndex(int index) {
		this.reverbIndex = index;
		KtvEqualizerService.getInstance().setVoiceChange(reverbIndexes[this.reverbIndex]);
	}
	
	/**
	 * Reverb and effect are exclusive. For example, (3, 0) sets voice change 0 and applies and
	 * saves effect 3 in mode 1. (3, 4) sets voice change 4 and applies effect 0 without saving it.
	 */
	public void setEffectByMode(int effect, int reverb){
		if(reverb == 0){
			setReverbIndex(0);
			setEffectIndex(effect,1);
		}else{
			setReverbIndex(reverb);
			this.effectIndex = 0;
			KtvEqualizerService.getInstance().setAudioEffect(effectIndexes[this.effectIndex]);
		}
	}
	
	public void setKroomChange(int change){
		this.kroomChangeIndex = change;
		KtvPlaybackController.getInstance().setVoiceChange(reverbIndexes[this.kroomChangeIndex]);
	}
	
	/**
	 * The same exclusive rule applies on the playback controller, but both arguments are saved as
	 * given. For example, (2, 5) applies change 5 and effect 0, yet key_kroom_reverb stores 2.
	 */
	public void setKroomReverb(int reverb, int change){
		if(change == 0){
			setKroomChange(0);
			this.kroomEffectIndex = reverb;
			KtvPlaybackController.getInstance().setAudioEffect(effectIndexes[this.kroomEffectIndex]);
			
		}else{
			setKroomChange(change);
			this.kroomEffectIndex = 0;
			KtvPlaybackController.getInstance().setAudioEffect(effectIndexes[this.kroomEffectIndex]);
		}
		
		KtvPreferences.putInt("key_kroom_change", change);
		KtvPreferences.putInt("key_kroom_reverb", reverb);
	}
	
	public int getKroomReverb(){
		return KtvPreferences.getInt("key_kroom_reverb", 0);
	}
	
	public int getKroomChange(){
		return KtvPreferences.getInt("key_kroom_change", 0);
	}
	
	
	/**
	 * Only a positive effectVo is converted and applied; zero or negative leaves the player
	 * untouched.
	 */
	public void setReverbFromVolume(int effectVo,int playMode){
		if(effectVo >0){
			int reverbIndex = ColorMath.toReverbIndex(effectVo);
			int changeIndex = ColorMath.toChangeIndex(effectVo);
			
			KtvLog.debug("PlayerReverbHelper","合唱发起者 音效值: "+effectVo+" ,转换成混响索引值reverbIndex: "+reverbIndex+" ,变声值changeIndex: "+changeIndex);
			applyReverbToPlayer(reverbIndex, changeIndex,playMode);
		}
	}
	
	public void applyReverbToPlayer(int reverbIndex, int changeIndex,int playMode) {
		if(playMode==3){
			KtvPlaybackController.getInstance().setReverbAndChange(reverbIndex, changeIndex);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setReverbAndChange(reverbIndex, changeIndex);
		}
	}

	public int getReverbValue() {
		return reverbIndexes[this.reverbIndex];
	}

	private int clampVolume(int volume) {
		if (volume > 5) {
			volume = 5;
		} else if (volume < -5) {
			volume = -5;
		}
		return volume;
	}

	/**
	 * Always updates the equalizer service and writes preferences only when updateService is true.
	 * The comparison is against the cached field, which holds whatever was last loaded or set.
	 */
	private void setRecordVolume(int volume, boolean updateService) {
		int newVolume = clampVolume(volume);
		if (recordVolume != newVolume) {
			recordVolume = newVolume;
			KtvEqualizerService.getInstance().setRecordVolume(recordVolume);
			if (updateService) {
				KtvPreferences.putInt("RecordVolume", recordVolume);
			}
		}
	}
	
	private void setPlayVolume(int volume,int playMode) {
		int newVolume = clampVolume(volume);
		if (playVolume != newVolume) {
			playVolume = newVolume;
			if(playMode==3){
				KtvPlaybackController.getInstance().setPlayVolume(playVolume);
			}else if(playMode==1){
				KtvEqualizerService.getInstance().setPlayVolume(playVolume);
			}
			KtvPreferences.putInt("PlayVolume", playVolume);
		}
	}

	/**
	 * Both volumes are reloaded from preferences first, so the services receive the saved steps.
	 */
	public void applyVolumes(int playMode) {
		getRecordVolume();
		getPlayVolume();
		if(playMode==3){
			KtvPlaybackController.getInstance().setRecordVolume(recordVolume);
			KtvPlaybackController.getInstance().setPlayVolume(playVolume);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setRecordVolume(recordVolume);
			KtvEqualizerService.getInstance().setPlayVolume(playVolume);
		}
	}

	/**
	 * Integer division maps the level to a step. For example, 0 becomes -5, 55 becomes 0 and 99
	 * becomes 4; 110 gives 6, which clamping reduces to 5.
	 */
	public void setRecordVolumeLevel(int level, boolean updateService) {
		int volume = level / 10 - 5;
		setRecordVolume(volume, updateService);
	}

	public void setPlayVolumeLevel(int level, int playMode) {
		int volume = level / 10 - 5;
		setPlayVolume(volume,playMode);
	}

	public int getRecordVolume() {
		recordVolume = KtvPreferences.getInt("RecordVolume", 0);
		return recordVolume;
	}

	public int getPlayVolume() {
		playVolume = KtvPreferences.getInt("PlayVolume", 0);
		return playVolume;
	}

	/**
	 * Inverse mapping to a 0..110 level: step -4 gives 11, and 11 maps back to -4, so multiples of
	 * 11 round-trip.
	 */
	public int getRecordVolumeLevel() {
		getRecordVolume();
		return (recordVolume + 5) * 11;
	}

	public int getPlayVolumeLevel() {
		getPlayVolume();
		return (playVolume + 5) * 11;
	}

	/**
	 * No clamping is applied. An unchanged step sends nothing and saves nothing.
	 */
	public void setVoiceMoveStep(int step) {
		if (voiceMoveStep != step) {
			voiceMoveStep = step;
			KtvEqualizerService.getInstance().setVoiceMoveStep(voiceMoveStep);
			KtvPreferences.putInt("VoiceMoveStep", voiceMoveStep);
		}
	}

	public int getVoiceMoveStep() {
		voiceMoveStep = KtvPreferences.getInt("VoiceMoveStep", 0);
		return voiceMoveStep;
	}

	/**
	 * Reloads the saved step and resends it unconditionally, bypassing the unchanged check in
	 * setVoiceMoveStep.
	 */
	public void restoreVoiceMoveStep() {
		getVoiceMoveStep();
		if (DebugLog.DEBUG)
			DebugLog.debug("resetRenshengStep: " + voiceMoveStep);
		KtvEqualizerService.getInstance().setVoiceMoveStep(voiceMoveStep);
	}

	/**
	 * Clamped to -6..6 and cached even when playMode matches neither service; it is not persisted.
	 */
	public void setPitchStep(int step, int playMode) {
		if (step < -6) {
			step = -6;
		} else if (step > 6) {
			step = 6;
		}
		pitchStep = step;
		if(playMode==3){
			KtvPlaybackController.getInstance().setPitchStep(step);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setPitchStep(step);
		}
	}

	/**
	 * Clamped the same way and stored in keyStep, but sent through the services' setPitchStep.
	 */
	public void setKeyStep(int step, int playMode) {
		if (step < -6) {
			step = -6;
		} else if (step > 6) {
			step = 6;
		}
		keyStep = step;
		if(playMode==3){
			KtvPlaybackController.getInstance().setPitchStep(keyStep);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setPitchStep(keyStep);
		}
	}

	/**
	 * Clamped to -6..6, stored in speedStep, and sent through the services' setPitchStep.
	 */
	public void setSpeedStep(int step, int playMode) {
		if (step < -6) {
			step = -6;
		} else if (step > 6) {
			step = 6;
		}
		speedStep = step;
		if(playMode==3){
			KtvPlaybackController.getInstance().setPitchStep(speedStep);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setPitchStep(speedStep);
		}
	}

	public int getPitchStep() {
		return pitchStep;
	}

	public int getKeyStep() {
		return keyStep;
	}

	/** 音量等级 -5..5 */
	public int getVolumeLevel() {
		return getPlayVolume();
	}

	/** level 0..110, 每 11 一级 */
	public void setVolume(int level, int playMode) {
		setPlayVolumeLevel(level, playMode);
	}

	/**
	 * Returns the play volume level from getPlayVolumeLevel.
	 */
	public int getVoiceVolume() {
		return getPlayVolumeLevel();
	}

	public void setVoiceVolume(int level, int playMode) {
		setPlayVolumeLevel(level, playMode);
	}

	public int getPitch() {
		return pitchStep;
	}

	public void setPitch(int step, int playMode) {
		setPitchStep(step, playMode);
	}

	public int getPitchOffset() {
		return getPitch();
	}

	public int getSpeedStep() {
		return speedStep;
	}

	/**
	 * Uses the cached steps without reloading them. A positive step gives a gain of 10^(v/10); a
	 * negative step gives 10^(5v/20), i.e. 10^(v/4). The 1024 factors cancel, and the record/play
	 * ratio is clamped to 0.1..10. For example, record 2 and play -2 give 1.585 / 0.316 ≈ 5.01.
	 * Record -5 and play 5 give about 0.018, which is clamped to 0.1.
	 */
	public double getVolumeRatio() {
		double playVolumeRatio = 10;
		double playVolumeValue = playVolume;
		if (playVolumeValue < 0) {
			playVolumeValue *= 5;
			playVolumeRatio = 20;
		}

		double recordVolumeRatio = 10;
		double recordVolumeValue = recordVolume;
		if (recordVolumeValue < 0) {
			recordVolumeValue *= 5;
			recordVolumeRatio = 20;
		}

		double playVolumeTemp = Math.pow(10, playVolumeValue / playVolumeRatio) * 1024;
		double result = Math.pow(10, recordVolumeValue / recordVolumeRatio) * 1024 / playVolumeTemp;
		if (result < 0.1) {
			result = 0.1;
		} else if (result > 10) {
			result = 10;
		}
		return result;
	}
	
	/**
	 * Routes the ratio, typically from getVolumeRatio, to the service for playMode.
	 */
	public void setMasterGain(double result,int playMode) {
		if(playMode==3){
			KtvPlaybackController.getInstance().setGainRatio(result);
		}else if(playMode==1){
			KtvEqualizerService.getInstance().setGainRatio(result);
		}
	}
}
