// Stand-in for the host app's com.zaltatro.common.player.kgplayer.KGPlayer (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class KGPlayer {
	private final com.zaltatro.common.player.kugouplayer.PlayController playController = new com.zaltatro.common.player.kugouplayer.PlayController();
	private final com.zaltatro.common.player.kugouplayer.RecordController recordController = new com.zaltatro.common.player.kugouplayer.RecordController();

	public static KGPlayer create(java.lang.Object obj) {
		return new KGPlayer();
	}

	public com.zaltatro.common.player.kugouplayer.PlayController getPlayController() {
		return playController;
	}

	public com.zaltatro.common.player.kugouplayer.RecordController getRecordController() {
		return recordController;
	}

	/** The player manager that plays through this player (set when the manager creates its device player). */
	public com.zaltatro.common.player.manager.BasePlayerManager manager;

	/**
	 * Plays the file of the param (a chorus take) through the manager's device player, which its
	 * prepare then prepares; the mixing of the chorus tracks is not done here.
	 */
	public void play(com.zaltatro.common.player.kugouplayer.PlayController.PlayParam playParam) {
		manager.setPathDataSource(playParam.path, playParam.startMs);
	}

	public void setAutoPlay(boolean flag) {
	}

	public void setAccompanyEnabled(boolean flag) {
	}

	public float getVolume() {
		return 0f;
	}

	public int getPlayDuration() {
		return 0;
	}

	public boolean setAudioEffect(com.zaltatro.common.player.kugouplayer.effect.AudioEffect audioEffect, int value) {
		return false;
	}
}
