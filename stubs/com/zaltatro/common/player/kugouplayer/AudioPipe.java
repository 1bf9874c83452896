// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.AudioPipe (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class AudioPipe {
	public AudioPipe() {
	}

	public void release() {
	}
}
