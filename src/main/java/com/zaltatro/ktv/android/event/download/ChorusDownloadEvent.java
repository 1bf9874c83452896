package com.zaltatro.ktv.android.event.download;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class ChorusDownloadEvent {
	private ChorusOpusInfo chorusOpusInfo;
	private KtvDownloadInfo downloadInfo;

	public ChorusDownloadEvent(ChorusOpusInfo chorusOpusInfo, KtvDownloadInfo downloadInfo) {
		this.chorusOpusInfo = chorusOpusInfo;
		this.downloadInfo = downloadInfo;
	}

	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}

	public KtvDownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
