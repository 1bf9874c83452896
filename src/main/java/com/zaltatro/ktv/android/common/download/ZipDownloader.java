package com.zaltatro.ktv.android.common.download;

/**
 * Feature zips under the name these pages use; see {@link FeatureDownloadManager}.
 */
public class ZipDownloader {

	private static final ZipDownloader instance = new ZipDownloader();

	private ZipDownloader() {
	}

	public static ZipDownloader getInstance() {
		return instance;
	}

	/** Queues the file of this hash with the extension; false without a hash or a network. */
	public boolean download(String hash, String extension) {
		return FeatureDownloadManager.getInstance().download(hash, extension);
	}
}
