package com.zaltatro.ktv.android.common.presenter;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the loaders that report to their page's handler: a result goes as a message (what,
 * obj). Without a handler the messages are dropped.
 */
public class BaseHandlerPresenter {
	protected final Handler handler;
	protected final Context context;

	public BaseHandlerPresenter(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
