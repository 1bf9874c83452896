package com.zaltatro.ktv.android.common.download;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.song.helper.KtvAppDownloadDelegate;

/**
 * Downloads and installs the companion app for a page, and tells the page the download's
 * progress.
 */
public class ApkDownloadHelper extends KtvAppDownloadDelegate {

	public interface ProgressListener {
		void onProgress(int progress);
	}

	private ProgressListener progressListener;

	public ApkDownloadHelper(KtvBaseFragment fragment, String packageName) {
		super(fragment, packageName);
	}

	public void attachView(View view) {
		bindViews(view);
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setApkUrl(String url) {
		setDownloadUrl(url);
	}

	/** 0 no package, 1 neither installed nor downloaded, 2 downloaded, 3 installed. */
	public int getInstallState() {
		return computeStatus();
	}

	public void startDownload() {
		requestDownload();
	}

	public void openApp(Context context) {
		ConfigManager.getInstance().startApp(context, ConfigManager.PAGE_HOME);
	}

	@Override
	public void updateProgress(int progress, boolean paused) {
		if (progressListener != null && !paused) {
			progressListener.onProgress(progress);
		}
		super.updateProgress(progress, paused);
	}

	public void release() {
		progressListener = null;
		onDestroy();
	}
}
