// Stand-in for the host app's com.zaltatro.common.player.manager.IPlayerListener (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public interface IPlayerListener {
	void onStartConvert() throws android.os.RemoteException;

	void onCompletion() throws android.os.RemoteException;

	void onError(int what, int extra) throws android.os.RemoteException;
}
