package com.zaltatro.ktv.android.common.download;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * The module's download manager as the song lists, sound effects and gifts use it; it shares the
 * downloads of {@link DownloadManager}.
 */
public class KtvDownloadManager extends DownloadManager {

	public static final FileHolder SOUND_EFFECT_FILE_HOLDER = new FileHolder(2, "ktv_sound_effect");
	public static final FileHolder RESOURCE_FILE_HOLDER = new FileHolder(3, "ktv_resource");

	private static KtvDownloadManager instance;

	protected KtvDownloadManager(Context context) {
		super(context);
	}

	public static synchronized KtvDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new KtvDownloadManager(context);
		}
		return instance;
	}

	public static KtvDownloadManager getInstance() {
		return getInstance(KGCommonApplication.getContext());
	}

	/**
	 * Downloads url to savePath under the key "key-groupKey"; the broadcast receivers route the
	 * finished file by the group after the dash and read the key before it. taskId is not used.
	 */
	public KtvDownloadInfo addTask(String taskId, String key, String groupKey, String savePath, String url) {
		KGFile file = new KGFile();
		String fileKey = groupKey == null || groupKey.isEmpty() ? key : key + "-" + groupKey;
		file.setFileKey(fileKey);
		file.setHash(key);
		file.setDisplayName(key);
		file.setUrl(url);
		file.setFilePath(savePath);
		// the receiver that routes a finished "ktvgift" or "feature" file on
		ResourceDownloadManager.getInstance();
		return startDownload(file, RESOURCE_FILE_HOLDER, false, true);
	}
}
