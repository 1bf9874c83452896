package com.zaltatro.ktv.rx;

import com.zaltatro.ktv.android.common.helper.KtvLog;

import rx.functions.Action1;

/**
 * Error end of a subscription: the failure is logged and otherwise ignored.
 */
public class RoomSearchCallback implements Action1<Throwable> {

	@Override
	public void call(Throwable throwable) {
		KtvLog.w("RoomSearchCallback", String.valueOf(throwable));
	}
}
