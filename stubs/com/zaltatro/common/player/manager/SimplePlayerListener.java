// Stand-in for the host app's com.zaltatro.common.player.manager.SimplePlayerListener (the host app is not part of this project).
package com.zaltatro.common.player.manager;

/**
 * Every callback has an empty body, so a subclass hears only the events it overrides.
 */
public class SimplePlayerListener implements com.zaltatro.common.player.manager.PlayerListener {
	public void onPrepared() throws android.os.RemoteException {
	}

	public void onStop() throws android.os.RemoteException {
	}

	public void onPause() throws android.os.RemoteException {
	}

	public void onError(int value, int value2) throws android.os.RemoteException {
	}

	public void onInfo(int value, int value2) throws android.os.RemoteException {
	}

	public void onInfoWithData(int value, int value2, java.lang.String text) throws android.os.RemoteException {
	}

	public void onSeek() throws android.os.RemoteException {
	}

	public void onStart() throws android.os.RemoteException {
	}

	public void onBufferingUpdate(int value) throws android.os.RemoteException {
	}

	public void onCompletion() throws android.os.RemoteException {
	}

	public void onSeekComplete() throws android.os.RemoteException {
	}
}
