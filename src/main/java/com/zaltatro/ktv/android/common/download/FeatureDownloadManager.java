package com.zaltatro.ktv.android.common.download;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.constant.KtvConstants;

/**
 * Downloads a song's feature file into the feature folder. {@link ResourceDownloadManager} unpacks
 * a finished zip and reports it as "com.zaltatro.ktv.action.feature_file_download".
 */
public class FeatureDownloadManager {

	private static final FeatureDownloadManager instance = new FeatureDownloadManager();

	private FeatureDownloadManager() {
	}

	public static FeatureDownloadManager getInstance() {
		return instance;
	}

	/** Queues the file of this hash with the extension (e.g. ".zip"); false without a hash or a network. */
	public boolean download(String hash, String extension) {
		if (TextUtils.isEmpty(hash) || !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			return false;
		}
		if (!FileUtils.isFileExist(KtvConstants.FEATURE_DIR)) {
			FileUtils.createDirectory(KtvConstants.FEATURE_DIR, 0);
		}
		String toPath = KtvConstants.FEATURE_DIR + hash + (extension == null ? "" : extension);
		ResourceDownloadManager.getInstance().addDownloadTask(hash, "feature", toPath);
		return true;
	}
}
