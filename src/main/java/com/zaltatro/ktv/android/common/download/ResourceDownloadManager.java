/*
 * Queues downloads of feature and gift resource files, then turns each finished or failed download
 * broadcast into a per-kind result broadcast. A lazily created singleton holds the application
 * context; its constructor prepares DownloadHelper and registers the receiver. Finished feature
 * zips are unzipped into FEATURE_DIR on a background thread and deleted only if unzipping
 * succeeds, while gift zips are reported by path without unpacking. Error codes gain 1000 when a
 * finished file is not a zip and 2000 when the download failed.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * k歌资源文件下载
 */
public class ResourceDownloadManager {
	private final String tag = "KtvResourceDownloadMgr";
	private Context context;

	private static class InstanceHolder {
		/**
		 * Holder idiom: the instance is built on the first getInstance call, using the application
		 * context.
		 */
		private static final ResourceDownloadManager instance = new ResourceDownloadManager(KGCommonApplication.getContext());
	}

	public static ResourceDownloadManager getInstance() {
		return InstanceHolder.instance;
	}

	private ResourceDownloadManager(Context context) {
		this.context = context;
		// The returned helper is discarded; the call only ensures it is set up with this context.
		DownloadHelper.getInstance(this.context);
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.download");
		BroadcastHelper.registerReceiver(receiver, filter);
	}

	/**
	 * Field initializers run before the constructor body, so this receiver is already set when
	 * registerReceiver uses it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent == null) return;

			String action = intent.getAction();
			if (TextUtils.equals(action, "com.zaltatro.ktv.action.download")) {
				final KtvDownloadInfo downloadInfo = intent.getParcelableExtra("downloadInfo");
				if (downloadInfo == null || downloadInfo.getDownloadFile() == null) {
					return;
				}

				final String fileKey = downloadInfo.getDownloadFile().getFileKey();
				final String hash = downloadInfo.getDownloadFile().getFileHash();
				final String filePath = downloadInfo.getDownloadFile().getFilePath();
				DownloadState state = downloadInfo.getDownloadFile().getState();

				LogUtils.debug(tag, "KtvResourceDownloadMgr onReceive " + fileKey + " " + hash + " " + state);

				if (state == DownloadState.FINISHED) {
					// Routing is by the file key's suffix; keys ending in neither "feature" nor
					// "ktvgift" produce no broadcast.
					if (fileKey != null && fileKey.endsWith("feature")) {
						if (filePath != null && filePath.endsWith(".zip")) {
							// 解压后删除压缩包
							BackgroundExecutor.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									// Unzipping runs off the receiver's thread; on failure the zip
									// is kept and state 0 is sent.
									boolean unzipResult = new ZipUtil().unzip(filePath, KtvConstants.FEATURE_DIR, null, true);
									if (unzipResult) {
										FileUtils.deleteFile(filePath);
									}

									sendFeatureFileState(hash, unzipResult ? 1 : 0, downloadInfo.getErrorCode());
								}
							});
						} else {
							// A finished feature file that is not a zip counts as failed, e.g.
							// error code 5 becomes 1005.
							sendFeatureFileState(hash, 0, downloadInfo.getErrorCode() + 1000);
						}
					} else if (fileKey != null && fileKey.endsWith("ktvgift")) {
						//礼物文件
						if (filePath != null && filePath.endsWith(".zip")) {
							// Gift zips are reported with state 1 and their path; unpacking is
							// left to whoever receives this broadcast.
							sendGiftFileState(filePath, fileKey, 1, downloadInfo.getErrorCode());
						} else {
							sendGiftFileState(fileKey, fileKey, 0, downloadInfo.getErrorCode() + 1000);
						}
					}
				} else if (state == DownloadState.FAILED) {
					if (fileKey != null && fileKey.endsWith("feature")) {
						// Failed downloads add 2000, e.g. error code 5 becomes 2005.
						sendFeatureFileState(hash, 0, downloadInfo.getErrorCode() + 2000);
					} else if (fileKey != null && fileKey.endsWith("ktvgift")) {
						//礼物文件
						sendGiftFileState(fileKey, fileKey, 0, downloadInfo.getErrorCode() + 2000);
					}
				}
			}
		}
	};

	/**
	 * State is 1 for success and 0 for failure; the hash lets listeners match the result to their
	 * request.
	 */
	private void sendFeatureFileState(String hash, int state, int errorCode) {
		Intent intent = new Intent("com.zaltatro.ktv.action.feature_file_download");
		intent.putExtra("featureDownloadFileHash", hash);
		intent.putExtra("featureDownloadState", state);
		intent.putExtra("featureDownloadError", errorCode);
		BroadcastHelper.sendBroadcast(intent);
	}

	private void sendGiftFileState(String filePath, String fileKey, int state, int errorCode) {
		Intent intent = new Intent("com.zaltatro.ktv.action.gift_resource_file_download");
		intent.putExtra("downloadFilePath", filePath);
		intent.putExtra("downloadFileKey", fileKey);
		// Gift results reuse the feature extra names for state and error.
		intent.putExtra("featureDownloadState", state);
		intent.putExtra("featureDownloadError", errorCode);
		BroadcastHelper.sendBroadcast(intent);
	}

	/**
	 * Returns false without queueing when the network is unavailable; true only means the task was
	 * queued.
	 */
	public boolean addFeatureDownloadTask(String fileName, String userKey) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			LogUtils.debug(tag, "addDownloadTaskForFeature return false");
			return false;
		}

		if (!FileUtils.isFileExist(KtvConstants.FEATURE_DIR)) {
			FileUtils.createDirectory(KtvConstants.FEATURE_DIR, 0);
		}

		// The target path is the feature directory plus a name built from the file name and user
		// key.
		String toPath = KtvConstants.FEATURE_DIR + StringUtils.buildFileName(fileName, userKey);
		addDownloadTask(fileName, "feature", toPath);
		return true;
	}

	/**
	 * The hash serves as identifier, source hash and hash; with user key "feature" and hash "abc",
	 * the file user key becomes "abc-feature", and an empty user key leaves just "abc".
	 */
	public void addDownloadTask(String hash, String userKey, String toPath) {
		KGFile kgFile = new KGFile();
		kgFile.setIdentifier(hash);//下载file的identifier，用于区别下载任务
		kgFile.setSourceHash(hash);
		kgFile.setHash(hash);
		String fileUserKey = hash;
		if (!TextUtils.isEmpty(userKey)) {
			fileUserKey = hash + "-" + userKey;
			LogUtils.debug(tag, "addDownloadTask fileuserkey" + " " + fileUserKey);
		}
		kgFile.setFileUserKey(fileUserKey);
		kgFile.setFilePath(toPath);
		// Any existing file at the target path is removed before queueing.
		FileUtils.deleteFile(toPath);

		DownloadHelper.getInstance(KGCommonApplication.getContext());
		DownloadHelper.addTask(kgFile,
				DownloadHelper.fileHolder, true, true);
	}

	/**
	 * @param toPath 下载任务文件路径
	 */
	public void addGiftDownloadTask(String hash, String hashSrc, String fileName, String toPath, String md5) {
		// Unlike addDownloadTask, no identifier is set; the user key is the source hash joined to
		// the file name, and an md5 and a ".zip" extension are recorded.
		KGFile kgFile = new KGFile();
		kgFile.setSourceHash(hashSrc);
		String fileUserKey = hashSrc + "-" + fileName;
		kgFile.setHash(hash);
		kgFile.setFileUserKey(fileUserKey);
		kgFile.setFilePath(toPath);
		kgFile.setMd5(md5);
		kgFile.setExtension(".zip");

		FileUtils.deleteFile(toPath);
		DownloadHelper.getInstance(KGCommonApplication.getContext());
		// Same call as in addDownloadTask except that the last flag is false.
		DownloadHelper.addTask(kgFile, DownloadHelper.fileHolder, true, false);
	}
}
