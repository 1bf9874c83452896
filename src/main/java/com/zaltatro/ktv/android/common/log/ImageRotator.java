package com.zaltatro.ktv.android.common.log;

import android.os.Handler;
import android.widget.ImageView;

import com.zaltatro.ktv.android.common.util.RandomImageSwitcher;

/**
 * Switches an image view through a gift's frames every interval; the listener hears when a cycle
 * is over (see {@link RandomImageSwitcher}).
 */
public class ImageRotator extends RandomImageSwitcher {

	public interface CompletionListener {
		void onCompletion();
	}

	public ImageRotator(ImageView imageView, int passes, int[] frameIds, int intervalMillis, Handler handler) {
		super(imageView, passes, frameIds, intervalMillis, handler);
	}

	public void setListener(final CompletionListener listener) {
		setSwitchCallback(listener == null ? null : new SwitchCallback() {
			@Override
			public void onSwitchEnd() {
				listener.onCompletion();
			}
		});
	}

	public void setResourceIds(int[] frameIds) {
		setImageResIds(frameIds);
	}

	public void setInterval(int intervalMillis) {
		setIntervalMillis(intervalMillis);
	}
}
