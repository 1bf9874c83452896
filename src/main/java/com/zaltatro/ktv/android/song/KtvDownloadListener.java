/*
 * Callback that reports a finished download item to a listener.
 */
package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public interface KtvDownloadListener {
    void onDownloaded(KtvDownloadInfo item);
}
