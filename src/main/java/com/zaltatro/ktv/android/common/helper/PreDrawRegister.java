package com.zaltatro.ktv.android.common.helper;

import android.os.Handler;
import android.widget.ImageView;

import com.zaltatro.ktv.android.common.util.RandomImageSwitcher;

/**
 * Switches an image view through a gift's frames every interval; the callback hears when a cycle
 * is over (see {@link RandomImageSwitcher}).
 */
public class PreDrawRegister extends RandomImageSwitcher {

	public interface Callback {
		void onFinish();
	}

	public PreDrawRegister(ImageView imageView, int passes, int[] frameIds, int intervalMillis, Handler handler) {
		super(imageView, passes, frameIds, intervalMillis, handler);
	}

	public void setCallback(final Callback callback) {
		setSwitchCallback(callback == null ? null : new SwitchCallback() {
			@Override
			public void onSwitchEnd() {
				callback.onFinish();
			}
		});
	}

	public void setImage(ImageView imageView) {
		setImageView(imageView);
	}

	public void setFrameIds(int[] frameIds) {
		setImageResIds(frameIds);
	}

	public void setStartFrame(int intervalMillis) {
		setIntervalMillis(intervalMillis);
	}

	/** Ends the cycle and lets go of the view. */
	public void release() {
		stop();
		setImageView(null);
	}
}
