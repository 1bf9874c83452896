package com.zaltatro.ktv.android.videoframe;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.FragmentDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.video.frame.RecordVideoFrame;

/**
 * The MV frame of the record page: tells its host, through a ControlCallback, when the controls
 * show or hide, the video size, and the play, previous, next and settings taps.
 */
public abstract class AbsVideoFrame extends RecordVideoFrame {
	public interface ControlCallback {
		void show();

		void hide();

		void setVideoSize(int width, int height);

		void onPlayPauseChange(boolean paused);

		void onPrevious();

		void onNext();

		void onSettings();
	}

	protected ControlCallback controlCallback;
	protected int overlayWidth;
	protected int overlayHeight;

	public AbsVideoFrame(KtvBaseFragment fragment, FragmentDelegate.Callback callback, ViewGroup parent) {
		super(fragment, callback, parent);
	}

	public void setCallback(ControlCallback callback) {
		this.controlCallback = callback;
	}

	/**
	 * Size of the cover image laid over the video.
	 */
	public void setOverlaySize(int width, int height) {
		this.overlayWidth = width;
		this.overlayHeight = height;
		if (overlayImage != null && overlayImage.getLayoutParams() != null) {
			overlayImage.getLayoutParams().width = width;
			overlayImage.getLayoutParams().height = height;
			overlayImage.requestLayout();
		}
	}

	/**
	 * Lays the frame out again with the cover image shown.
	 */
	public void relayoutWithCover() {
		if (overlayImage != null) {
			overlayImage.setVisibility(View.VISIBLE);
		}
		relayout();
	}

	public void showLoading() {
		setLoadingVisible(true);
	}

	@Override
	protected void onControlsShown(boolean show) {
		if (controlCallback != null) {
			if (show) {
				controlCallback.show();
			} else {
				controlCallback.hide();
			}
		}
	}

	@Override
	protected void onFullscreenChanged(boolean fullscreen) {
		if (controlCallback != null) {
			controlCallback.setVideoSize(frameWidth, frameHeight);
		}
	}

	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		super.setVideoSize(videoWidth, videoHeight);
		if (controlCallback != null) {
			controlCallback.setVideoSize(videoWidth, videoHeight);
		}
	}
}
