package com.zaltatro.ktv.android.common.control;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the module's request controls: a control reports its results to the page's handler as
 * messages (what, obj). Without a handler the messages are dropped.
 */
public class KtvBaseControl {
	protected final Handler handler;
	protected final Context context;

	public KtvBaseControl(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
