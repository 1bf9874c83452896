package com.zaltatro.ktv.android.common.upload.image;

/**
 * Posted on the EventBus while the images of an upload go up: their progress in percent, whether
 * they are done, and whether the finished upload was moved on (translate) so the publish dialog can
 * close.
 */
public class ImageUploadEvent {
	public int progress;
	public boolean finished;
	public boolean translate;

	public ImageUploadEvent(int progress, boolean finished, boolean translate) {
		this.progress = progress;
		this.finished = finished;
		this.translate = translate;
	}
}
