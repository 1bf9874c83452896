/*
 * Lets recording countdowns subclass the platform timer, which runs their onTick and onFinish.
 */
package com.zaltatro.ktv.android.common.util;

/**
 * 录音倒计时，即系统的 {@link android.os.CountDownTimer}。
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
