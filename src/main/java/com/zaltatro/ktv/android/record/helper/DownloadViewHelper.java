package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.dialog.LoadingDialog;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The download dialog of the prepare page. Backing out of it closes the page; the download goes
 * on in the download service.
 */
public class DownloadViewHelper {

	private final Activity activity;

	private final AccompanyPrepareFragment fragment;

	private LoadingDialog dialog;

	public DownloadViewHelper(Activity activity, AccompanyPrepareFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/** Shows the dialog while the page's accompaniment downloads. */
	public void showDownloading() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					fragment.finish();
				}
			});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Shows the dialog and downloads what the chorus still lacks: the accompaniment first, then
	 * the other singer's vocal.
	 */
	public void showChorusDownloading(SongInfo songInfo, ChorusOpusInfo chorusOpusInfo, boolean hasOriginFile,
			boolean hasComposeFile) {
		showDownloading();
		if (!hasOriginFile) {
			ChorusDownloadManager.getInstance(activity).startDownload(songInfo, chorusOpusInfo, false, false);
		} else if (!hasComposeFile) {
			ChorusDownloadManager.getInstance(activity).startDownload(songInfo, chorusOpusInfo, true, false);
		}
	}

	public void setProgress(int percent) {
		if (dialog != null) {
			dialog.setProgress(percent);
		}
	}

	public void stop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
