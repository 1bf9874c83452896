// Stand-in for the host app's com.zaltatro.common.player.recorder.RecorderCallbackStub (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public class RecorderCallbackStub implements com.zaltatro.common.player.recorder.RecorderCallback {
	public RecorderCallbackStub() {
	}

	public void onPrepared() throws android.os.RemoteException {
	}

	public void onRestart() throws android.os.RemoteException {
	}

	public void onStartRecord() throws android.os.RemoteException {
	}

	public void onCompletion() throws android.os.RemoteException {
	}

	public void onError(int value, int value2) throws android.os.RemoteException {
	}

	public void onInfo(int value, int value2) throws android.os.RemoteException {
	}
}
