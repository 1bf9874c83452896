// Stand-in for the host app's com.zaltatro.common.player.state.PlayStateAdapter (the host app is not part of this project).
package com.zaltatro.common.player.state;

/**
 * Gives every play-state callback an empty body, so each event is ignored unless overridden.
 */
public class PlayStateAdapter implements com.zaltatro.common.player.state.PlayStateListener {
	public PlayStateAdapter() {
	}

	public void onBufferingStart() throws android.os.RemoteException {
	}

	public void onBufferingEnd() throws android.os.RemoteException {
	}

	public void onBufferPercent(int value) throws android.os.RemoteException {
	}

	public void onPlay() throws android.os.RemoteException {
	}

	public void onCompletion() throws android.os.RemoteException {
	}

	public void onSeekCompleted() throws android.os.RemoteException {
	}

	public void onError(int value, int value2) throws android.os.RemoteException {
	}

	public void onPause() throws android.os.RemoteException {
	}

	public void onPrepared() throws android.os.RemoteException {
	}
}
