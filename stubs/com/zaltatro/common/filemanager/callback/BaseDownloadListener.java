// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.callback;

import android.os.RemoteException;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

/** Told about the downloads of the holder it was registered for; both calls come on the main thread. */
public class BaseDownloadListener {
	public BaseDownloadListener() {
	}

	public void onProgressChanged(long jobId, KGDownloadingInfo info) throws RemoteException {
	}

	/** error is 0 unless the state is FAILED. */
	public void onStateChanged(long jobId, KGDownloadingInfo info, int error) throws RemoteException {
	}
}
