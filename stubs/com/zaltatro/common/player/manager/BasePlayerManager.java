// Stand-in for the host app's com.zaltatro.common.player.manager.BasePlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class BasePlayerManager {
	public java.lang.Object kgPlayer;
	public static java.lang.Object downloadHolder = null;

	public BasePlayerManager() {
	}

	public boolean isInitialized() {
		return false;
	}

	public void initPlayer(boolean flag) {
	}

	public void addPlayerListener(com.zaltatro.common.player.manager.PlayerListener playerListener) {
	}

	public void release() {
	}

	public void removePlayerListener(com.zaltatro.common.player.manager.PlayerListener playerListener) {
	}

	public void pause() {
	}

	public void start() {
	}

	public void resetSource() {
	}

	public void setPathDataSource(java.lang.Object obj, long value) {
	}

	public void setStreamDataSource(com.zaltatro.common.player.kgplayer.DownloadStreamSource downloadStreamSource, long value) {
	}

	public void notifyError(int value, int value2) {
	}

	public void setLooping(boolean flag) {
	}

	public void setVolume(float value) {
	}

	public void prepareAsync() {
	}

	public void stop() {
	}

	public void reset() {
	}

	public boolean isPrepared() {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	public void setNetDataSource(java.lang.String text, com.zaltatro.common.player.kugouplayer.AudioTypeInfo audioTypeInfo) {
	}

	public long getDuration() {
		return 0L;
	}

	public long getPosition() {
		return 0L;
	}

	public int getPlayState() {
		return 0;
	}

	public int getAudioTrackCount() {
		return 0;
	}

	public void enableExtendAudioTrack(boolean flag) {
	}

	public boolean isExtendAudioTrackEnabled() {
		return false;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getVideoWidth() {
		return 0;
	}

	public void render() {
	}

	public void seekTo(int value) {
	}

	public void sendCommand(int value) {
	}

	public void setArea(int value, int value2, int value3, int value4) {
	}

	public void setChannelVolume(int value, int value2) {
	}

	public void play() {
	}

	public void setVolumeRates(float value, float value2) {
	}

	public void setVolumeRatio(double value) {
	}

	public void setVoiceMoveStep(int value) {
	}

	public long getAccompanyPts() {
		return 0L;
	}

	public java.lang.Object getCacheKey() {
		return null;
	}

	public java.lang.Object getKgDataSource() {
		return null;
	}

	public java.lang.Object getDownloadPercent() {
		return null;
	}

	public void resetPlayer() {
	}

	public void play(java.lang.String text) {
	}

	public void setPreparedCallback(java.lang.Object obj) {
	}

	public void setPlayMode(int value) {
	}

	public void setCompletionCallback(java.lang.Object obj) {
	}

	public void setErrorCallback(java.lang.Object obj) {
	}

	public void setStopCallback(java.lang.Object obj) {
	}

	public long getCurrentPosition() {
		return 0L;
	}

	public void setAskStopCallback(java.lang.Object obj) {
	}

	public void stopOtherPlayer() {
	}

	public void registerPreparedCallback(android.os.Binder binder) {
	}

	public void registerCompletionCallback(android.os.Binder binder) {
	}

	public void registerErrorCallback(android.os.Binder binder) {
	}

	public void registerStopCallback(android.os.Binder binder) {
	}

	public void registerAskStopCallback(android.os.Binder binder) {
	}

	public void prepare(java.lang.String text) {
	}

	public void setOnPreparedListener(java.lang.Object obj) {
	}

	public void setMode(int value) {
	}

	public void setOnCompletionListener(java.lang.Object obj) {
	}

	public void setOnErrorListener(java.lang.Object obj) {
	}

	public void setOnPlayStopListener(java.lang.Object obj) {
	}

	public void setOnAskStopListener(java.lang.Object obj) {
	}

	public void setPlaySource(java.lang.String text) {
	}

	public void setPlayFlag(int value) {
	}

	public void setPlayerStopListener(java.lang.Object obj) {
	}

	public void setPlayControlProtocolListener(java.lang.Object obj) {
	}

	public void setPlayerBufferListener(java.lang.Object obj) {
	}

	public int getPlayStatus() {
		return 0;
	}

	public void play(com.zaltatro.common.filemanager.entity.KGFile kGFile, long value, long value2) {
	}

	public void setBufferCallback(java.lang.Object obj) {
	}

	public void setEffectConfig(java.lang.Object obj) {
	}

	public void setPlayStopCallback(java.lang.Object obj) {
	}

	public int getPlayPosition() {
		return 0;
	}

	public void resume() {
	}

	public int getState() {
		return 0;
	}

	public void stopPlay() {
	}
}
