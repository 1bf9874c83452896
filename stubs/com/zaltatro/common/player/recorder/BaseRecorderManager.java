// Stand-in for the host app's com.zaltatro.common.player.recorder.BaseRecorderManager (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public class BaseRecorderManager {
	public java.lang.Object playerService;
	public java.lang.Object param;
	private final com.zaltatro.common.player.kgplayer.KGPlayer player = com.zaltatro.common.player.kgplayer.KGPlayer.create(null);

	public BaseRecorderManager() {
	}

	public long getRecordDuration() {
		return 0L;
	}

	public long getRecordPosition() {
		return 0L;
	}

	public int getRecordStatus() {
		return 0;
	}

	public int getAudioTrackCount() {
		return 0;
	}

	public void setExtendAudioTrack(boolean flag) {
	}

	public boolean isExtendAudioTrackEnabled() {
		return false;
	}

	public void pauseRecord() {
	}

	public void release() {
	}

	public void setComment(java.lang.String text) {
	}

	public void setVolume(int value) {
	}

	public void resumeRecord() {
	}

	public void startRecordToPath(java.lang.String text, int value) {
	}

	public void startRecordWithAcc(java.lang.String text, java.lang.String text2, int value) {
	}

	public void startRecordWithAccStartMs(java.lang.String text, long value, int value2, java.lang.String text2, int value3, long value4) {
	}

	public void setRecording(int value) {
	}

	public void resumePartRecordWithAccStartMs(java.lang.String text, long value, int value2, java.lang.String text2, int value3, long value4) {
	}

	public void resumeRecordWithParam(java.lang.Object obj) {
	}

	public void stop() {
	}

	public void stopRecordAt(long value) {
	}

	public void setRealPause(boolean flag) {
	}

	public float getRecordVolumeRate() {
		return 0f;
	}

	public float getPlayVolumeRate() {
		return 0f;
	}

	public double getVolumeRatio() {
		return 0d;
	}

	public int getArticulation() {
		return 0;
	}

	public void setHeadset(boolean flag) {
	}

	public void setEffectParams(int value, int value2) {
	}

	public void stopMerge() {
	}

	public void initPitchLine(int[] ints) {
	}

	public int getImmediateDisplay() {
		return 0;
	}

	public int getAudioScore() {
		return 0;
	}

	public void enableScore(boolean flag) {
	}

	public void setAccompanyPath(java.lang.String text, int value, int value2) {
	}

	public void sendMetaDataForRtmp(java.lang.String text) {
	}

	public void setRecordVolumeForMixer(int value) {
	}

	public void setPlayVolumeForMixer(int value) {
	}

	public void setIsPlayLiveAccompany(boolean flag) {
	}

	public void writeData(java.lang.Object obj) {
	}

	public void setRecordByZego(int value, int value2) {
	}

	public int getSingJudge() {
		return 0;
	}

	protected void onServiceBound() {
	}

	public void startRecord(java.lang.String text, int value) {
	}

	public void startRecord(java.lang.String text, java.lang.String text2, int value) {
	}

	public void startRecord(java.lang.String text, long value, long value2, java.lang.String text2, int value3) {
	}

	public void startRecord(java.lang.String text, long value, long value2, java.lang.String text2, int value3, long value4) {
	}

	public void prepareRecord(java.lang.String text, long value, long value2, java.lang.String text2, int value3, long value4) {
	}

	public void startRecord(java.lang.Object obj) {
	}

	public void prepareRecord(java.lang.Object obj) {
	}

	public void stopRecord() {
	}

	public void stopPartRecord(long value) {
	}

	public void pausePartRecord(long value) {
	}

	public void setOriginMode(boolean flag) {
	}

	protected void onRelease() {
	}

	public void setDataSource(java.lang.String text) {
	}

	public void askStop(com.zaltatro.common.playback.PlaybackArbiter playbackArbiter) {
	}

	public void setFormat(int value) {
	}

	public void seekTo(int value) {
	}

	public void registerCallback(com.zaltatro.common.player.recorder.RecorderCallback recorderCallback) {
	}

	public void notifyError(int value, int value2) {
	}

	public com.zaltatro.common.player.kgplayer.KGPlayer getPlayer() {
		return player;
	}

	public void prepareRecord(java.lang.Object obj, long value, long value2, java.lang.String text, int value3) {
	}

	public void setRecordEnabled(boolean flag) {
	}

	public void start() {
	}

	public boolean isServiceReady() {
		return false;
	}
}
