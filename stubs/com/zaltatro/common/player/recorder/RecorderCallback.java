// Stand-in for the host app's com.zaltatro.common.player.recorder.RecorderCallback (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public interface RecorderCallback {
	void onPrepared() throws android.os.RemoteException;

	void onRestart() throws android.os.RemoteException;

	void onStartRecord() throws android.os.RemoteException;

	void onCompletion() throws android.os.RemoteException;

	void onError(int what, int extra) throws android.os.RemoteException;

	void onInfo(int what, int extra) throws android.os.RemoteException;
}
