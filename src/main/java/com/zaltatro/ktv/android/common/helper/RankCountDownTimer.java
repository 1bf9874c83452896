/*
 * A countdown run by messages to a main-looper handler. start sets an end time on the
 * elapsed-realtime clock and posts the first tick. Each tick reports the time left and schedules
 * the next. pause keeps the remainder, and resume turns it into a new end time. State changes and
 * tick handling all lock the timer itself, so a pause or cancel from another thread can't run in
 * the middle of a tick.
 */
package com.zaltatro.ktv.android.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暂停的倒计时。onTick 每个间隔回调一次，onTimeUpdate 随每次 tick 一起回调，onPaused 在暂停时回调剩余时间。
 */
public abstract class RankCountDownTimer {

	private static final int MSG_TICK = 1;

	private final long millisInFuture;

	private final long countDownInterval;

	private long stopTimeInFuture;

	private long pausedLeft;

	private boolean cancelled;

	private boolean paused;

	public RankCountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG_TICK);
	}

	public final synchronized RankCountDownTimer start() {
		cancelled = false;
		paused = false;
		// A zero or negative length calls onFinish at once, with no tick.
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
		return this;
	}

	/** Stops the ticks and keeps the time left for resume(). */
	public final synchronized void pause() {
		if (cancelled || paused) {
			return;
		}
		paused = true;
		handler.removeMessages(MSG_TICK);
		// Clamped at zero, so a pause after the end time has passed resumes straight into
		// onFinish.
		pausedLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
		onPaused(pausedLeft);
	}

	public final synchronized void resume() {
		if (cancelled || !paused) {
			return;
		}
		paused = false;
		stopTimeInFuture = SystemClock.elapsedRealtime() + pausedLeft;
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public void onPaused(long millisUntilFinished) {
	}

	public void onTimeUpdate(long millisUntilFinished) {
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			synchronized (RankCountDownTimer.this) {
				// Ignores a tick that was delivered after pause or cancel ran.
				if (cancelled || paused) {
					return;
				}
				long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
					return;
				}
				long tickStart = SystemClock.elapsedRealtime();
				onTick(millisLeft);
				onTimeUpdate(millisLeft);
				// The next tick keeps the interval grid even when onTick took time.
				long delay = Math.min(millisLeft, countDownInterval) - (SystemClock.elapsedRealtime() - tickStart);
				// Example: with an interval of 1000, 1000 left and an onTick that took 1300, delay
				// is -300 and is raised to 700, so overrun ticks are skipped, not stacked.
				while (delay < 0) {
					delay += countDownInterval;
				}
				sendMessageDelayed(obtainMessage(MSG_TICK), delay);
			}
		}
	};
}
