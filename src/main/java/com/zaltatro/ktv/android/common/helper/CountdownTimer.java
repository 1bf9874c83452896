/*
 * Abstract countdown driven by a Handler bound to the looper of the thread that creates the timer.
 * start sets a deadline on the elapsed-realtime clock and posts a tick message; each tick calls
 * onTick with the time left and schedules the next, until onFinish. pause and resume post at the
 * front of the queue, resume shifts the deadline by the time spent paused, and cancel makes later
 * messages return at once.
 */
package com.zaltatro.ktv.android.common.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 */
public abstract class CountdownTimer {

	private long millisInFuture;

	private final long tickInterval;

	private long deadline;

	private long pausedAt;

	private boolean cancelled = false;

	public CountdownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.tickInterval = countDownInterval;
	}

	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG);
		handler.removeMessages(PAUSE);
	}

	public final void resume() {
		handler.removeMessages(PAUSE);
		// Moves the deadline forward by the time spent paused, only when a pause took effect.
		if (pausedAt != 0) {
			deadline += SystemClock.elapsedRealtime() - pausedAt;
			pausedAt = 0;
		}
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG));
	}

	public final void pause() {
		handler.removeMessages(MSG);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(PAUSE));
	}

	public final synchronized CountdownTimer start() {
		cancelled = false;
		pausedAt = 0;
		// A non-positive duration calls onFinish straight away on the calling thread.
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			// The deadline gets 1000 ms past millisInFuture. With 10000 and an interval of 1000,
			// the first tick reports about 10000 ms left.
			deadline = SystemClock.elapsedRealtime() + millisInFuture + 1000;
			handler.sendMessageDelayed(handler.obtainMessage(MSG), tickInterval);
		}
		return this;
	}

	private static final int MSG = 1;
	private static final int PAUSE = 2;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountdownTimer.this) {
				if (cancelled) {
					return;
				}
				if (msg.what ==  MSG ) {
					long currentTime = SystemClock.elapsedRealtime();
					long millisLeft = deadline - currentTime;
					if (millisLeft <= 0) {
						onFinish();
					} else if (millisLeft < tickInterval) {
						onTick(millisLeft);
						sendMessageDelayed(obtainMessage(MSG), millisLeft);
					} else {
						onTick(millisLeft);
						// The delay is the interval minus the time onTick took, and the loop adds
						// whole intervals when onTick overran. With an interval of 1000 and an
						// onTick of 2300 ms, -1300 becomes -300 and then 700.
						long delay = currentTime + tickInterval - SystemClock.elapsedRealtime();
						while (delay < 0) {
							delay += tickInterval;
						}
						// take into account user's onTick taking time to execute
						sendMessageDelayed(obtainMessage(MSG), delay);
					}

				} else if (msg.what == PAUSE) {
					// A PAUSE removed by resume or cancel before it runs leaves pausedAt at 0, so
					// resume does not move the deadline.
					pausedAt = SystemClock.elapsedRealtime();
					onPause(deadline - SystemClock.elapsedRealtime());

				}
			}
		}
	};

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public abstract void onPause(long millisRemaining);

	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to two digits. For example,
	 * 3725000 gives "01:02:05", or "02:05" without the hour.
	 */
	public String format(long time, boolean isPrefixZero) {

		long hour = time / 3600000;
		long min = (time - hour * 3600000) / 60000;
		long sec = (time - hour * 3600000 - min * 60 * 1000) / 1000;
		if (sec >= 60) {
			sec = sec % 60;
			min = min + sec / 60;
		}
		if (min >= 60) {
			min = min % 60;
			hour = hour + min / 60;
		}
		String hou = hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
		String mins = min < 10 ? ("0" + String.valueOf(min)) : String.valueOf(min);
		String secs = sec < 10 ? ("0" + String.valueOf(sec)) : String.valueOf(sec);
		return isPrefixZero ? hou + ":" + mins + ":" + secs : mins + ":" + secs;
	}

}
