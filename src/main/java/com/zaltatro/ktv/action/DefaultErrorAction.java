package com.zaltatro.ktv.action;

import android.util.Log;

import rx.functions.Action1;

/**
 * The error end of a subscription whose failure needs no handling on the page: the error is
 * logged and the page stays as it is.
 */
public class DefaultErrorAction implements Action1<Throwable> {
	private static final String TAG = "KtvRxError";

	@Override
	public void call(Throwable throwable) {
		Log.w(TAG, "subscription failed", throwable);
	}
}
