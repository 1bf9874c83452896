package com.zaltatro.ktv.android.event.download;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/** A download of a chorus's files; the chorus prepare page hears it as the download event it listens for. */
public class ChorusDownloadEvent extends KtvDownloadEvent {
	private ChorusOpusInfo chorusOpusInfo;

	public ChorusDownloadEvent(ChorusOpusInfo chorusOpusInfo, KtvDownloadInfo downloadInfo) {
		super(downloadInfo);
		this.chorusOpusInfo = chorusOpusInfo;
	}

	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}
}
