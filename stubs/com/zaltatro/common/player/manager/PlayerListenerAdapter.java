// Stand-in for the host app's com.zaltatro.common.player.manager.PlayerListenerAdapter (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class PlayerListenerAdapter implements com.zaltatro.common.player.manager.IPlayerListener {
	public PlayerListenerAdapter() {
	}

	public void onStartConvert() throws android.os.RemoteException {
	}

	public void onCompletion() throws android.os.RemoteException {
	}

	public void onError(int value, int value2) throws android.os.RemoteException {
	}
}
