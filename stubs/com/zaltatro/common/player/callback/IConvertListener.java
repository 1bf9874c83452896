// Stand-in for the host app's com.zaltatro.common.player.callback.IConvertListener (the host app is not part of this project).
package com.zaltatro.common.player.callback;

public interface IConvertListener {
	void onStartConvert() throws android.os.RemoteException;

	void onCompletion() throws android.os.RemoteException;

	void onError(int what, int extra) throws android.os.RemoteException;
}
