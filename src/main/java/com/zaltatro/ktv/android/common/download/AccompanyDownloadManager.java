package com.zaltatro.ktv.android.common.download;

import android.content.Context;

/**
 * Downloads of accompaniments for the prepare page and the offline downloads; it shares the
 * downloads of {@link DownloadManager}, whose changes go out as broadcasts.
 */
public class AccompanyDownloadManager extends DownloadManager {

	private static AccompanyDownloadManager instance;

	protected AccompanyDownloadManager(Context context) {
		super(context);
	}

	public static synchronized AccompanyDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccompanyDownloadManager(context);
		}
		return instance;
	}

	/** Forgets the song's download and deletes its file; type 1 also drops the song. */
	public void deleteTask(String hash, int type) {
		removeDownload(hash, type);
	}

	/** Starts the stopped or failed download of this key again. */
	public void resumeDownload(String key) {
		resume(key);
	}

	/**
	 * Progress reaches the pages as the "com.zaltatro.ktv.action.download" broadcast, which a page
	 * stops by unregistering its receiver; no listener is kept per download, so the download itself
	 * goes on.
	 */
	public void removeListener(String key) {
	}
}
