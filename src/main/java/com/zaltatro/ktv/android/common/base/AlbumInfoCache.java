package com.zaltatro.ktv.android.common.base;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the payment presenters: a presenter runs its requests and reports to the page's handler
 * as messages (what, obj). Without a handler the messages are dropped.
 */
public class AlbumInfoCache {
	protected final Handler handler;
	protected final Context context;

	public AlbumInfoCache(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	protected void sendMessage(int what, int arg1, int arg2) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
		}
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		}
	}
}
