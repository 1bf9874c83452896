package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * The downloaded songs page as its tabs and its container call it.
 */
public interface DownloadSongCallback {
	void onDownloadProgress(KtvDownloadInfo downloadInfo);

	void onDeleteSong(int position);

	void onDeleteChorus(int position);

	void onTabStateChanged(boolean isScrolling);

	void refreshSkin();
}
