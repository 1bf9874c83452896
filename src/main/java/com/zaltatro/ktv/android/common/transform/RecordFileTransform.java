/*
 * Applies a recording's stored voice-effect settings to the audio through the KTV service's file
 * converter, writing a mixed file (prefix plus done suffix) and a voice track (prefix plus voice
 * suffix). transformFile saves every setting in fields, returns existing outputs at once when they
 * are already present, and otherwise registers playerListener and starts the service conversion
 * into a temporary file with the doing suffix. When the service calls onStartConvert, the listener
 * pushes the saved settings, checks the resulting effect status and parameters, and may reset the
 * effects and restart the conversion once before calling startConvert. onCompletion moves the
 * doing file to the done file and reports success, onError reports the failure, and both
 * unregister the listener. The suffix statics are shared by every instance and the constructor can
 * switch them to mp3.
 */
package com.zaltatro.ktv.android.common.transform;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentManager;
import com.zaltatro.common.player.callback.ConvertListenerStub;
import com.zaltatro.common.player.callback.IConvertListener;
import com.zaltatro.common.player.kugouplayer.FileConverter;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.record.entity.VoiceEffectParam;
import com.zaltatro.ktv.android.record.helper2.ChorusEffectPanel;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper2.TimbreReverbHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.service.KtvServiceFacade;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

/**
 * 将音效参数直接输出到歌曲文件中
 *
 */
public class RecordFileTransform {
	//转换完成的文件后缀
	public static String doingSuffix = "_doing.m4a";
	/**
	 * Output paths are always filePrefix followed by one of these suffixes, for example prefix
	 * "dir/s1" gives "dir/s1_doing.m4a", then "dir/s1_done.m4a" and "dir/s1_voice.m4a".
	 */
	public static String doneSuffix = "_done.m4a";
	public static String voiceSuffix = "_voice.m4a";
	/** The files an upload leaves beside a recording: the mixed file and the voice track. */
	public static String uploadFileSuffix = doneSuffix;
	public static String uploadExtraFileSuffix = voiceSuffix;

	/**
	 * Set by each transformFile call and reused when onStartConvert restarts the conversion, so a
	 * restart reports to the same callback.
	 */
	private TransformCallback callback;
	private String filePrefix ="";
	private int audioEffect = 0,voiceChange = 0,recordVolume = 0,playVolume = 0;
	private float volumeRate = 0,playVolumeRate = 0;
	private int renshenMove = 0;
	private int accTone = 0;
	private int transformType = 0;
	private int soundEffects = 0;
	/**
	 * Assigned only after the skip check in transformFile, so it keeps the previous call's value
	 * when a conversion is skipped.
	 */
	private int[] effectParams;
	private int viperAudioEffect;
	private String balance;
	private String lyricPath;
	private RecordParam recordParam;
	private UploadExtParams uploadExtParams;
	private int paraType;
	private String sourcePath;

	public RecordFileTransform(){
		// The switch changes static fields, so it affects every instance and every reader of the
		// suffixes; nothing here sets them back to .m4a.
		if (EnvironmentManager.getInstance().getInt(30002, 0) == 2) {
			RecordFileTransform.doingSuffix = "_doing.mp3";
			RecordFileTransform.doneSuffix = "_done.mp3";
			RecordFileTransform.voiceSuffix = "_voice.mp3";
			RecordFileTransform.uploadFileSuffix = RecordFileTransform.doneSuffix;
			RecordFileTransform.uploadExtraFileSuffix = RecordFileTransform.voiceSuffix;
		}
	}

	public void setSongInfo(SongInfo info) {
		this.songInfo = info;
	}

	public void setParaType(int paraType) {
		this.paraType = paraType;
	}

	/**
	 * 设置音效数值
	 */
	public void setViperAudioEffect(int viperAudioEffect) {
		this.viperAudioEffect = viperAudioEffect;
	}

	/**
	 * 音效转换
	 * @param transformType 转换类型
	 */
	public void transformFile(String pSourcePathSource,int audioEffect,int voiceChange,
			int recordVolume,int playVolume,float volumeRate,float playVolumeRate,
			int renshenMove,int accTone,
			int transformType,int soundEffects,RecordParam pRecordParam,TransformCallback callback,
			int[] effectParams,String balance,String lyricPath,UploadExtParams pUploadExtParams) {
		KtvLogger.debug("RecordFileTransfrom","RecordFileTransfrom transformFile");
		this.callback = callback;
		this.sourcePath = pSourcePathSource;
		this.audioEffect = audioEffect;
		this.voiceChange = voiceChange;
		this.recordVolume = recordVolume;
		this.playVolume = playVolume;
		this.volumeRate = volumeRate;
		this.playVolumeRate = playVolumeRate;
		this.renshenMove = renshenMove;
		this.accTone = accTone;
		this.transformType = transformType;
		
		this.soundEffects = soundEffects;
		this.balance = balance;
		this.lyricPath = lyricPath;
		this.recordParam = pRecordParam;
		this.uploadExtParams = pUploadExtParams;
		// The prefix must be set before needsTransform runs, because that check reads this field
		// rather than its argument.
		this.filePrefix = extractPrefix(pSourcePathSource);
		// On the skip path only onSuccess is called with the existing files; onDone is never
		// called, and the APM "para" value is "2" instead of "1".
		if (!needsTransform(pSourcePathSource)) {
			KtvLogger.debug("RecordFileTransfrom","jwh RecordFileTransfrom transformFile unNeed transform");
			if (callback !=null) {
				ApmReporter2.getInstance().addParam(ApmDataEnum.RECORD_FILE_TRANSFORM, "para", "2");
				callback.onSuccess(filePrefix+doneSuffix,filePrefix+voiceSuffix);
			}
			return;
		} else {
			ApmReporter2.getInstance().addParam(ApmDataEnum.RECORD_FILE_TRANSFORM, "para", "1");
		}
		this.effectParams = effectParams;
		// The listener is registered before convertFile so that the service's onStartConvert,
		// which applies the effects, reaches this instance; the fourth argument is true only for
		// transformType 3, the chorus case.
		addPlayerListener();
		KtvServiceUtil.convertFile(pSourcePathSource,
				filePrefix+doingSuffix,
				filePrefix+voiceSuffix,
				transformType==3,
				KtvServiceFacade.toRecordControllerParam(recordParam));
	}
	
	/**
	 * Converts a recording for upload as it was sung, without voice effects; the score values go
	 * with the opus, the vip gift ids are its effect ids.
	 */
	public void transformFile(String pSourcePath, int songOffset, int videoId, int score, int isKtvSong,
			float scoreThreshold, float recordThreshold, int currentRoundAudioId, int isChallengeRecord,
			int fileType, int bitRate, RecordParam pRecordParam, final TransformListener listener, int[] vipGiftIds) {
		// Forwards to the full transformFile with every effect value and transformType set to 0,
		// vipGiftIds passed as effectParams and null balance, lyric path and upload params, and
		// adapts each TransformCallback event to the matching TransformListener method.
		transformFile(pSourcePath, 0, 0, 0, 0, 0f, 0f, 0, 0, 0, 0, pRecordParam, new TransformCallback() {
			@Override
			public void onSuccess(String dst, String audioWithScore) {
				listener.onConverted(dst, audioWithScore);
			}

			@Override
			public void onDone(String dst) {
				listener.onDone(dst);
			}

			@Override
			public void onError(String dst, int type, int code) {
				listener.onError(dst, type, code);
			}
		}, vipGiftIds, null, null, null);
	}

	/**
	 * The upload logic's form of the conversion callback.
	 */
	public interface TransformListener {
		void onDone(String path);
		void onConverted(String prepareFilePath, String enhanceVoiceFilePath);
		void onError(String prepareFilePath, int what, int extra);
	}

	/**
	 * Same as removePlayerListener.
	 */
	public void unregisterPlayerListener(){
		removePlayerListener();
	}

	public void stopEffect(){
		KtvServiceUtil.stopConvert();
	}

	/**
	 * 是否有配置失败的音效
	 */
	private boolean hasFailedEffect(String pAllParam){
		// Substring test for eight fixed markers, two for each of four effect names; it is used
		// only to decide whether a parameter mismatch may trigger a restart.
		return pAllParam.contains("Equalizer-2:-2") || pAllParam.contains("Equalizer-2:-3") || pAllParam.contains("ElectricEffect-2:-2") || pAllParam.contains("ElectricEffect-2:-3") || pAllParam.contains("EnvironmentalReverb-2:-2") || pAllParam.contains("EnvironmentalReverb-2:-3") || pAllParam.contains("ShiftEffect-2:-2") || pAllParam.contains("ShiftEffect-2:-3");
	}

	/**
	 * A nonzero pChangeEffectUI is always reported, but a restart happens only when reconfigured
	 * is false: the service effects are reset, the running conversion is stopped and transformFile
	 * is called again with the saved fields. Returning true tells onStartConvert to skip
	 * startConvert. If the second attempt still fails, reconfigured is already true, so the method
	 * returns false and the conversion goes on with the current settings.
	 */
	private boolean restartIfEffectChanged(int pTimbre, int pReverb, int pDefaultEffectStatus, int pChorusEffectStatus, int pChangeEffectUI, String pOldAllParamStr, String pNewAllParamStr){
		if (pChangeEffectUI != 0) {
			reportTransform(pChangeEffectUI, pOldAllParamStr, pNewAllParamStr, "volume_rate:"+volumeRate+" play_volume_rate:"+playVolumeRate+" voiceChange:"+voiceChange+" audioEffect:"+audioEffect+" timbre:"+pTimbre+" reverb:"+pReverb+" play_volume:"+playVolume+" record_volume:"+recordVolume+" renshen_move:"+renshenMove+" acc_tone:"+accTone+" viperAudioEffect:"+viperAudioEffect+" balance:"+balance+" mSoundEffects:"+soundEffects, "defaultEffectStatus:"+ pDefaultEffectStatus +" chorusEffectStatus:"+ pChorusEffectStatus, songInfo != null ? "songName:"+songInfo.getSongName()+" accOriginHash:"+songInfo.getAccOriginHash()+" hashKey:"+songInfo.getHashKey()+" composeHash:"+songInfo.getComposeHash()+" songId:"+songInfo.getSongId() : "");
			if (!reconfigured){
				resetEffects();
				reconfigured = true;
				stopEffect();
				if (LogUtils.isDebugEnabled()) {
					LogUtils.debug("RecordFileTransfrom","jwh 音效重新设置后重新开始转换");
				}
				transformFile(sourcePath, audioEffect, voiceChange, recordVolume, playVolume, volumeRate, playVolumeRate, renshenMove, accTone, transformType, soundEffects, recordParam, callback, effectParams, balance, lyricPath, uploadExtParams);
				return true;
			}
		}
		return false;
	}

	/**
	 * 上报音效处理失败日志
	 */
	private void reportTransform(int pChangeEffectUI, String pOldAllParamStr, String pNewAllParamStr, String pExtraStr, String pDefaultEffectStr, String pSongStr){
		// Reports the failure with value -2; para1 joins the player id, both parameter strings,
		// the statuses, the settings and the song details with "@".
		ApmReporter2.getInstance().setValue(ApmDataEnum.RECORD_EFFECT_ERROR, -2L);
		ApmReporter2.getInstance().addParam(ApmDataEnum.RECORD_EFFECT_ERROR, "para", String.valueOf(paraType));
		ApmReporter2.getInstance().addParam(ApmDataEnum.RECORD_EFFECT_ERROR, "fs", String.valueOf(pChangeEffectUI));
		ApmReporter2.getInstance().addParam(ApmDataEnum.RECORD_EFFECT_ERROR, "para1", "playerId:"+ UserManager.getPlayerId()+"@"+pOldAllParamStr+"@"+pNewAllParamStr+"@"+pDefaultEffectStr+"@"+pExtraStr+"@"+pSongStr);
		ApmReporter.reportFailure(ApmDataEnum.RECORD_EFFECT_ERROR, "00", pChangeEffectUI, false);
	}

	/**
	 * Limits a conversion to one automatic restart; it is set before the restart and cleared once
	 * startConvert runs.
	 */
	private boolean reconfigured;

	/**
	 * Clears the service-side default effect, chorus effect, effect params and effect config so
	 * the restarted conversion applies settings from a clean state.
	 */
	private void resetEffects(){
		KtvServiceUtil.resetDefaultEffect();
		KtvServiceUtil.resetChorusEffect();
		KtvServiceUtil.resetEffectParams();
		KtvServiceUtil.resetEffectConfig();
	}

	/**
	 * Read only when building the failure report; null gives an empty song string.
	 */
	private SongInfo songInfo;

	/**
	 * 音频转换回调接口
	 *
	 */
	public interface TransformCallback {
		void onSuccess(String dst,String audioWithScore);
		void onDone(String dst);
		void onError(String dst,int type,int code);
	}
	
	private void addPlayerListener(){
		KtvLogger.debug("RecordFileTransfrom","RecordFileTransfrom initPlayerListener");
		KtvServiceUtil.addConvertListener(playerListener);
	}
	
	public void removePlayerListener(){
		KtvLogger.debug("RecordFileTransfrom","RecordFileTransfrom removePlayerListener");
		KtvServiceUtil.removeConvertListener(playerListener);
	}
	
	/**
	 * This acts as a move. The target is deleted first, then the source is copied over it and
	 * deleted. A copy that is not whole (a full disk) is deleted and the source kept; false then.
	 */
	private boolean replaceFile(String pSourFilePath,String pTargetFilePath) {
		if (FileUtils.isFileExist(pTargetFilePath)) {
			FileUtils.deleteFile(pTargetFilePath);
		}
		FileUtils.copyFile(pSourFilePath, pTargetFilePath);
		if (FileUtils.getFileLength(pTargetFilePath) != FileUtils.getFileLength(pSourFilePath)) {
			FileUtils.deleteFile(pTargetFilePath);
			return false;
		}
		FileUtils.deleteFile(pSourFilePath);
		return true;
	}
	
	private IConvertListener playerListener =
	 new ConvertListenerStub(){

		@Override
		public void onStartConvert() throws RemoteException{
			KtvLogger.debug("RecordFileTransfrom","RecordFileTransfrom initPlayerListener onStartConvert");
			// Zero means success for both statuses; chorusEffectStatus stays 0 unless the chorus
			// track is configured below.
			int defaultEffectStatus = 0;
			int chorusEffectStatus = 0;
			boolean isChorusEffect = transformType == 3;
			if (effectParams!=null) {
				KtvServiceUtil.setEffectParams(effectParams);
			}
			KtvServiceUtil.setVolumeRate(volumeRate, playVolumeRate);
			if (isChorusEffect&&recordParam!=null) {
				double volRatio = recordParam.volRatio;
				KtvLogger.debug("RecordFileTransfrom","jwh 3音轨调音时设置人声跟伴奏的比例值:"+volRatio);
				KtvServiceUtil.setVolRatio(volRatio);
			}
			
			KtvServiceUtil.setVoiceChange(voiceChange, isChorusEffect);
			// A level of -1 means no default level for this effect, so the plain setAudioEffect
			// call is used instead of the level-based one.
			int timebreLevel = TimbreReverbHelper.getDefaultTimbreLevel(audioEffect);
			int reverbLevel = TimbreReverbHelper.getDefaultReverbLevel(audioEffect);
			int reverbRay = TimbreReverbHelper.getDefaultReverbRay();
			int timbreRay = TimbreReverbHelper.getDefaultTimbreRay();
			if (timebreLevel!=-1&&reverbLevel!=-1) {
				KtvServiceUtil.setAudioEffectLevels(audioEffect, 100, timebreLevel, reverbLevel, false);
			}else{
				KtvServiceUtil.setAudioEffect(audioEffect);
			}
			if (audioEffect==5) {
				KtvServiceUtil.setEffectRay(3, reverbRay, timbreRay, false);
			}
			KtvServiceUtil.setPlayVolume(playVolume);
			KtvServiceUtil.setRecordVolume(recordVolume);
			KtvServiceUtil.setRenshenMove(renshenMove);
			KtvServiceUtil.setAccTone(accTone);
			// The second argument turns the effect on only for a value above 0.
			KtvServiceUtil.setViperAudioEffect(viperAudioEffect, viperAudioEffect>0);

			if (!TextUtils.isEmpty(balance)) {
				VoiceEffectParam voiceEffectParam = ChorusEffectPanel.parseGains(balance);
				// Gains are applied only when parsing found at least one gain.
				if (voiceEffectParam.gainCount!=0) {
					KtvServiceUtil.setBalanceGains(voiceEffectParam.gains, true, isChorusEffect);
				}
			}
            //合唱时需要设置逐字次数
            if (isChorusEffect && !TextUtils.isEmpty(lyricPath)) {
                // Word ranges are set only for chorus with a lyric path, the config switch on, a
                // lyric that loaded without failure and a non-empty range array.
                if (ConfigManager.getInstance().getBoolean(KtvConfigKeys.commonSwitchChorusWord)) {
                    LyricLoadResult result = LyricController.getInstance().loadLyric(LyricHelper.getLyricPath(lyricPath));
                    if (result != null && !result.failed) {
                        int[] wordRanges = LyricDataUtil.getWordRanges(result.lyricData);
                        if (wordRanges != null && wordRanges.length > 0) {
                            KtvServiceUtil.setWordRanges(wordRanges, wordRanges.length);
                        }
                    }
                }
            }
			
			// Read after every default-track setting is applied, so it reflects the whole
			// configuration.
			defaultEffectStatus = KtvServiceUtil.getDefaultEffectStatus();
			// The chorus track gets its own effect only when audioEffect is not 5; with 5 it is
			// set to 0,0 just below instead.
			if (isChorusEffect&&audioEffect!=5) {
				if (timebreLevel!=-1&&reverbLevel!=-1) {
					KtvServiceUtil.setAudioEffectLevels(audioEffect, 100, timebreLevel, reverbLevel, true);
				}else{
					KtvServiceUtil.setChorusAudioEffect(audioEffect,voiceChange);
				}
				if (audioEffect==5) {
					KtvServiceUtil.setEffectRay(3, reverbRay, timbreRay, true);
				}
				chorusEffectStatus = KtvServiceUtil.getChorusEffectStatus();
			}
			
			if (isChorusEffect && audioEffect == 5) {
				KtvServiceUtil.setChorusAudioEffect(0, 0);
			}
			if (LogUtils.isDebugEnabled()) {
				LogUtils.debug("RecordFileTransfrom","jwh defaultEffectStatus:"+defaultEffectStatus+" chorusEffectStatus:"+chorusEffectStatus);
			}
			// 1 when either status is nonzero; the parameter comparison below may override it.
			int changeEffectUI = hasErrorCode(defaultEffectStatus) || hasErrorCode(chorusEffectStatus) ? 1 : 0;
			if (changeEffectUI != 0 && LogUtils.isDebugEnabled()) {
				LogUtils.debug("RecordFileTransfrom","jwh 音效设置不成功");
			}

			String oldAllParamStr = uploadExtParams != null ? uploadExtParams.getAudioEffectParams() : "";
			String newAllParamStr = KtvServiceUtil.getAllAudioEffectParams();
			if (LogUtils.isDebugEnabled()) {
				LogUtils.debug("RecordFileTransfrom","jwh allAudioEffectParamStr:" + newAllParamStr + " beforeAllAudioEffectParamStr:" + oldAllParamStr);
			}
			// When both strings are non-empty and differ, the result becomes 2, or 0 when either
			// string has a failure marker, which also clears an earlier 1. Example: both statuses
			// 0 and the strings differ with no marker, so 0 becomes 2 and a restart follows.
			if ((!StringUtils.isEmpty(oldAllParamStr) && !StringUtils.isEmpty(newAllParamStr)) && !oldAllParamStr.equals(newAllParamStr)) {
				if (LogUtils.isDebugEnabled()) {
					LogUtils.debug("RecordFileTransfrom","jwh 音效参数不一致");
				}
				changeEffectUI = (hasFailedEffect(oldAllParamStr) || hasFailedEffect(newAllParamStr)) ? 0 : 2;
			}
			if (restartIfEffectChanged(timebreLevel, reverbLevel, defaultEffectStatus, chorusEffectStatus, changeEffectUI, oldAllParamStr, newAllParamStr)){
				return;
			}
			// onDone receives the final done path as soon as conversion starts; onSuccess arrives
			// later from onCompletion.
			KtvServiceUtil.startConvert();
			reconfigured = false;
			if (callback !=null) {
				callback.onDone(filePrefix+doneSuffix);
			}
		}

		@Override
		public void onCompletion() throws RemoteException{
			KtvLogger.debug("RecordFileTransfrom","jwh RecordFileTransfrom initPlayerListener convert onCompletion");
			// The conversion is stopped before the file move so the service is no longer working
			// on the doing file.
			stopEffect();
			// The finished _doing file becomes the _done file before onSuccess is reported; a
			// failed copy is reported as a write error and keeps the _doing file.
			if (!replaceFile(filePrefix+doingSuffix, filePrefix+doneSuffix)) {
				if (callback !=null) {
					callback.onError(filePrefix+doneSuffix,FileConverter.ERROR_WRITE,0);
				}
				// The listener is removed on both the failure and the success branch, so a later
				// transformFile has to register it again.
				KtvServiceUtil.removeConvertListener(playerListener);
				return;
			}
			if (callback !=null) {
				callback.onSuccess(filePrefix+doneSuffix,filePrefix+voiceSuffix);
			}
			KtvServiceUtil.removeConvertListener(playerListener);
		}

		@Override
		public void onError(int what,int extra) throws RemoteException{
			KtvLogger.debug("RecordFileTransfrom","jwh RecordFileTransfrom initPlayerListener onError:"+what);
			stopEffect();
			if (callback !=null) {
				// The reported path is the done path even though the conversion wrote to the doing
				// file.
				callback.onError(filePrefix+doneSuffix,what,extra);
			}
			KtvServiceUtil.removeConvertListener(playerListener);
		}
	};
	
	/**
	 * 处理好的音效歌曲，是否需要进行音效处理
	 */
	public boolean needsTransform(String pFilePathSource){
		// Decided from the filePrefix field, so it reflects the last transformFile call. An empty
		// prefix always needs a transform; types 3 and 4 need only the done file to exist, and
		// other types need both the done and the voice files.
		if (TextUtils.isEmpty(filePrefix)) {
			return true;
		}
		if (transformType == 3 || transformType == 4) {
			return !FileUtils.isFileExist(filePrefix + doneSuffix);
		}
		if (FileUtils.isFileExist(filePrefix+doneSuffix) && FileUtils.isFileExist(filePrefix+voiceSuffix)) {
			return false;
		}else{
			return true;
		}
	}

	public String extractPrefix(String pSourceFile){
		String extention = AudioFileHelper.getAudioExtension();
		// Cuts at the first occurrence of the extension, wherever it appears in the path; a path
		// without it gives an empty prefix, so the output names become just the suffixes.
		return !TextUtils.isEmpty(pSourceFile) && pSourceFile.contains(extention) ? pSourceFile.substring(0, pSourceFile.indexOf(extention)) : "";
	}

	private boolean hasErrorCode(int pEffectStatus){
		// Any nonzero status, positive or negative, counts as an error.
		return pEffectStatus != 0;
	}

}
