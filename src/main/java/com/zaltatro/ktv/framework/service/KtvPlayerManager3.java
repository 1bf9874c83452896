package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * The song pages' network player (handle 2 of {@link PlayersManager}), with the names those pages
 * use.
 */
public class KtvPlayerManager3 extends KtvServiceFacade {
	private static volatile KtvPlayerManager3 instance;

	private KtvPlayerManager3() {
	}

	public static KtvPlayerManager3 getInstance() {
		if (instance == null) {
			synchronized (KtvPlayerManager3.class) {
				if (instance == null) {
					instance = new KtvPlayerManager3();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 2;
	}

	public void setOnBufferListener(OnPlayerBufferListener listener) {
		setOnPlayerBufferListener(listener);
	}

	public void setOnPlayStopListener(OnPlayerStopListener listener) {
		setOnPlayerStopListener(listener);
	}

	public void setPlayControlListener(PlayControlProtocolListener listener) {
		setPlayControlProtocolListener(listener);
	}

	public void setOnAskStopListener(PlayControlProtocolListener listener) {
		setPlayControlProtocolListener(listener);
	}

	public int getPlayState() {
		return getPlayStatus();
	}

	/**
	 * The kind of what is playing: the play mode last set.
	 */
	public int getPlayType() {
		Object mode = BackgroundServiceUtil.getEngineSetting(0, "playMode");
		return mode instanceof Integer ? (Integer) mode : 0;
	}

	/**
	 * Plays a source (a file path or url) from its start.
	 */
	public void play(String source) {
		setPlaySource(source);
		startPlay();
	}

	public void play(KGFile file, long beginMs, long endMs) {
		setPlayFileSegment(file, beginMs, endMs);
		startPlay();
	}

	public void start() {
		startPlay();
	}

	public void pause() {
		pausePlay();
	}

	public void stop() {
		stopPlay();
	}

	public void sendCommand(int command) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "command", command);
	}
}
