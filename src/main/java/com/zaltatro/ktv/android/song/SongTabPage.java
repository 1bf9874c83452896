package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * A tab of the song lists that follows downloads and its own visibility.
 */
public interface SongTabPage {
	default void onVisibleChanged(boolean visible) {
	}

	default void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
	}
}
