package com.zaltatro.ktv.android.live.delegate;

import com.zaltatro.ktv.android.live.helper.WaveHelper;
import com.zaltatro.ktv.android.live.view.WaveView;

/**
 * Starts and stops the wave animation of the singing panel.
 */
public class WaveController {
	private final WaveHelper helper;

	public WaveController(WaveView waveView) {
		this.helper = new WaveHelper(waveView);
	}

	public void start() {
		helper.start();
	}

	public void stop() {
		helper.cancel();
	}
}
