/*
 * Adds only a constructor to CountdownTimer, and is abstract, so callers must use a subclass.
 */
package com.zaltatro.ktv.android.common.helper;

/**
 * 清唱计时：可暂停、继续的倒计时（见 {@link CountdownTimer}）。
 */
public abstract class AcappellaTimer extends CountdownTimer {

	public AcappellaTimer(long millisInFuture, long countDownInterval) {
		// Both arguments pass to CountdownTimer unchanged.
		super(millisInFuture, countDownInterval);
	}
}
