package com.zaltatro.ktv.android.common.upload.image;

/**
 * Progress of uploading an opus's pictures, posted on the EventBus: the percent reached, whether
 * all pictures are done, and whether the pictures share the whole bar (else each is a small step
 * before the audio upload).
 */
public class KtvUploadUpdateInfo {

	private final int progress;
	private final boolean finished;
	private final boolean splitEvenly;

	public KtvUploadUpdateInfo(int progress, boolean finished, boolean splitEvenly) {
		this.progress = progress;
		this.finished = finished;
		this.splitEvenly = splitEvenly;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isSplitEvenly() {
		return splitEvenly;
	}
}
