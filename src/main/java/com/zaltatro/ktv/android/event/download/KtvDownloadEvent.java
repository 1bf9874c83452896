/*
 * Wraps one KtvDownloadInfo set at construction, with no setter; ChorusDownloadEvent extends it
 * with chorus details.
 */
package com.zaltatro.ktv.android.event.download;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class KtvDownloadEvent {
	private KtvDownloadInfo downloadInfo;

	public KtvDownloadEvent(KtvDownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public KtvDownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
