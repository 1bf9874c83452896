package com.zaltatro.ktv.android.common.download;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.permission.PermissionHandler;

/**
 * The download manager as the song adapters and resource downloads use it; it shares the
 * downloads of {@link DownloadManager}.
 */
public class DownloadHelper extends DownloadManager {

	/** The holder of the resource files (features, gifts) queued with {@link #addTask}. */
	public static final FileHolder fileHolder = KtvDownloadManager.RESOURCE_FILE_HOLDER;

	private static DownloadHelper instance;

	protected DownloadHelper(Context context) {
		super(context);
	}

	public static synchronized DownloadHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadHelper(context);
		}
		return instance;
	}

	public static KtvDownloadInfo addTask(KGFile file, FileHolder holder, boolean showTip, boolean overwrite) {
		return startDownload(file, holder, showTip, overwrite);
	}

	/** Runs granted when the app may use the storage, else denied. */
	public static void checkStoragePermission(Activity activity, Runnable granted, Runnable denied) {
		Runnable next = PermissionHandler.hasStoragePermission(activity) ? granted : denied;
		if (next != null) {
			next.run();
		}
	}
}
