package com.zaltatro.ktv.android.share.widget;

/**
 * An upload dialog listener in cancel/background terms: cancelling the upload calls
 * {@link #onCancel()}, sending it to the background calls {@link #onBackground()}.
 */
public abstract class UploadProgressListener implements UploadProgressDialog.UploadDialogListener {

	public abstract void onCancel();

	public abstract void onBackground();

	@Override
	public void onSendToBackground() {
		onBackground();
	}

	@Override
	public void onCancelUpload() {
		onCancel();
	}
}
