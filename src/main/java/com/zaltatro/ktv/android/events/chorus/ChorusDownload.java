/*
 * Pairs a chorus opus record with its download info. Both are set only in the constructor, and
 * only the download info can be read back.
 */
package com.zaltatro.ktv.android.events.chorus;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class ChorusDownload {
    private ChorusOpusInfo chorusInfo;
    private KtvDownloadInfo downloadInfo;

    public ChorusDownload(ChorusOpusInfo chorusOpusInfo, KtvDownloadInfo downloadInfo) {
        this.chorusInfo = chorusOpusInfo;
        this.downloadInfo = downloadInfo;
    }

    public KtvDownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }
}
