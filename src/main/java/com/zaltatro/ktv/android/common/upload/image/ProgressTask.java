package com.zaltatro.ktv.android.common.upload.image;

/**
 * Progress of uploading an opus's pictures (see {@link KtvUploadUpdateInfo}); publishOpus marks
 * pictures uploaded while the opus itself is being published.
 */
public class ProgressTask extends KtvUploadUpdateInfo {

	private final boolean publishOpus;

	public ProgressTask(int progress, boolean finished, boolean publishOpus) {
		super(progress, finished, false);
		this.publishOpus = publishOpus;
	}

	public boolean isPublishOpus() {
		return publishOpus;
	}
}
