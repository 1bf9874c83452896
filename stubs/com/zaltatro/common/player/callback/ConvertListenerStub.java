// Stand-in for the host app's com.zaltatro.common.player.callback.ConvertListenerStub (the host app is not part of this project).
package com.zaltatro.common.player.callback;

public class ConvertListenerStub implements com.zaltatro.common.player.callback.IConvertListener {
	public ConvertListenerStub() {
	}

	public void onStartConvert() throws android.os.RemoteException {
	}

	public void onCompletion() throws android.os.RemoteException {
	}

	public void onError(int value, int value2) throws android.os.RemoteException {
	}
}
