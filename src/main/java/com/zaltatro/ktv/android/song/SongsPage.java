package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * A page of the song lists that follows downloads and its own visibility.
 */
public interface SongsPage {
	default void onVisibleChanged(boolean hidden) {
	}

	default void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
	}
}
