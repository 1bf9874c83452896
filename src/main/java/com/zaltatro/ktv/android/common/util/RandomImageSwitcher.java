/*
 * Shows random frames on an image view through a handler. start() sets a frame budget and posts
 * the task. Each run shows one frame and reposts itself after the interval (at least 1 ms), and
 * the run that finds the budget spent tells the callback. The setters may change the view, frames
 * or interval mid-cycle, because the task reads them on every run.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

/**
 * Switches an image view through frames picked at random, one every interval: a cycle shows
 * passes × frames images, then the callback hears of its end. stop() ends a cycle without it.
 */
public class RandomImageSwitcher {

	public interface SwitchCallback {
		void onSwitchEnd();
	}

	private ImageView imageView;
	private int passes;
	private int[] imageResIds;
	private int intervalMillis;
	private final Handler handler;
	private final Random random = new Random();
	private SwitchCallback switchCallback;
	private int left;
	private int lastIndex = -1;

	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			// A spent budget, or a missing view or frame list, ends the cycle. left is zeroed so
			// isRunning turns false, and the callback fires with no repost.
			if (left <= 0 || imageView == null || imageResIds == null || imageResIds.length == 0) {
				left = 0;
				if (switchCallback != null) {
					switchCallback.onSwitchEnd();
				}
				return;
			}
			left--;
			int index = random.nextInt(imageResIds.length);
			// Stepping to the next frame keeps the same frame from showing twice in a row; e.g.
			// with 3 frames, last 2 and drawn 2, (2+1)%3 gives 0. With one frame, repeats are
			// allowed.
			if (index == lastIndex && imageResIds.length > 1) {
				index = (index + 1) % imageResIds.length;
			}
			lastIndex = index;
			imageView.setImageResource(imageResIds[index]);
			handler.postDelayed(this, Math.max(1, intervalMillis));
		}
	};

	public RandomImageSwitcher(ImageView imageView, int passes, int[] imageResIds, int intervalMillis, View poster) {
		this(imageView, passes, imageResIds, intervalMillis, new Handler(Looper.getMainLooper()));
	}

	public RandomImageSwitcher(ImageView imageView, int passes, int[] imageResIds, int intervalMillis, Handler handler) {
		this.imageView = imageView;
		this.passes = passes;
		this.imageResIds = imageResIds;
		this.intervalMillis = intervalMillis;
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void setSwitchCallback(SwitchCallback switchCallback) {
		this.switchCallback = switchCallback;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImageResIds(int[] imageResIds) {
		this.imageResIds = imageResIds;
	}

	public void setIntervalMillis(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	/** Starts a cycle; a running one starts over. */
	public void start() {
		handler.removeCallbacks(switchTask);
		// The budget is passes times frames, with passes of 0 or less counted as 1: 2 passes over
		// 4 frames gives 8 frames. No frames gives 0, so the posted task ends at once and calls
		// back.
		left = Math.max(1, passes) * (imageResIds == null ? 0 : imageResIds.length);
		handler.post(switchTask);
	}

	public void startNewCycle() {
		start();
	}

	public boolean isRunning() {
		return left > 0;
	}

	public void stop() {
		left = 0;
		handler.removeCallbacks(switchTask);
	}
}
