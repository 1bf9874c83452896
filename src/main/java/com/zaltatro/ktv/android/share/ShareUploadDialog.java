package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;

import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadInfo;
import com.zaltatro.ktv.android.record.request.RecordUpdateRequest;
import com.zaltatro.ktv.android.share.widget.UploadProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * The upload dialog of the share page. It follows one upload task on the EventBus from the time it
 * is given the task, also while dismissed, until the upload completes or is cancelled, and tells its
 * callback: the opus hash, the voice hash and the opus size once the files are up.
 */
public class ShareUploadDialog extends UploadProgressDialog {

	/** The share image generated for the current upload, deleted once the upload completes. */
	public static String savedImagePath;
	public static String savedImageName;

	/** True while an opus is being published from this dialog. */
	public static boolean isSharing;

	public interface ShareCallback {
		void onImageSaved(String imagePath);

		void onCancel();

		void onBackgroundUpload();

		void onUploadComplete(String opusHash, String audioHash, int flac);
	}

	private ShareCallback callback;
	private UploadInfo uploadTask;
	private boolean watching;
	private boolean completed;

	public ShareUploadDialog(Context context) {
		super(context);
		setUploadListener(new UploadDialogListener() {
			@Override
			public void onSendToBackground() {
				dismiss();
				if (callback != null) {
					callback.onBackgroundUpload();
				}
			}

			@Override
			public void onCancelUpload() {
				stopWatching();
				isSharing = false;
				if (uploadTask != null) {
					KtvUploadManager.getInstance(getContext()).cancelUploadTask(uploadTask.getFilePath());
				}
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
	}

	/** With true the dialog offers to go on uploading in the background. */
	public void setButtonMode(boolean backgroundAllowed) {
		if (backgroundAllowed) {
			setBackgroundUploadHint();
			setButtonMode(MODE_BOTH);
		} else {
			setButtonMode(MODE_NEGATIVE);
		}
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	/** From here on the dialog follows the task, shown or not. */
	public void setUploadTask(UploadInfo uploadTask) {
		this.uploadTask = uploadTask;
		this.completed = false;
		if (!watching && uploadTask != null) {
			watching = true;
			isSharing = true;
			EventBus.getDefault().register(this);
		}
	}

	/** Shown again (发送 after a refused upload retries the same task), the dialog follows the task again. */
	@Override
	public void show() {
		setUploadTask(uploadTask);
		super.show();
	}

	/** Tells the callback where the share image was saved. */
	public void onImageSaved(String imagePath) {
		savedImagePath = imagePath;
		if (callback != null) {
			callback.onImageSaved(imagePath);
		}
	}

	private void stopWatching() {
		if (watching) {
			watching = false;
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(KtvUploadUpdateInfo info) {
		if (uploadTask == null || info == null) {
			return;
		}
		// The update names its task by the task's file path (as UploadThread reports it).
		if (info.getFileHash().equals(uploadTask.getFilePath())) {
			if (info.getStatus() == 4) {
				onUploadFailed(info.getErrorMessage());
				return;
			}
			animateProgress((int) info.getProgress(), 200);
		}
		checkCompleted();
	}

	/** A refused upload: the dialog goes with the upload's message, and the callback hears of it as of a cancel. */
	private void onUploadFailed(String message) {
		stopWatching();
		isSharing = false;
		if (isShowing()) {
			dismiss();
		}
		ToastUtils.show(getContext(), TextUtils.isEmpty(message) ? "上传错误，请重新上传" : message);
		if (callback != null) {
			callback.onCancel();
		}
	}

	public void onEventMainThread(RecordUpdateRequest request) {
		checkCompleted();
	}

	/**
	 * UploadThread marks a finished upload on the task itself: the opus hash in the title (the
	 * task's file hash), the voice hash in the share URL and the opus size in the create time, then
	 * the done state 3 (progress reaches 100 before the hashes are stored).
	 */
	private void checkCompleted() {
		if (completed || uploadTask == null || uploadTask.getUploadState() != 3) {
			return;
		}
		completed = true;
		stopWatching();
		animateProgress(100, 200);
		if (isShowing()) {
			dismiss();
		}
		if (callback != null) {
			callback.onUploadComplete(uploadTask.getTitle(), uploadTask.getShareUrl(), (int) uploadTask.getCreateTime());
		}
	}
}
