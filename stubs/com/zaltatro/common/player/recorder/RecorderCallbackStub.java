// Stand-in for the host app's com.zaltatro.common.player.recorder.RecorderCallbackStub (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public class RecorderCallbackStub implements com.zaltatro.common.player.recorder.RecorderCallback {
	public RecorderCallbackStub() {
	}

	public void onPrepared() {
	}

	public void onRestart() {
	}

	public void onStartRecord() {
	}

	public void onCompletion() {
	}

	public void onError(int value, int value2) {
	}

	public void onInfo(int value, int value2) {
	}
}
