package com.zaltatro.ktv.android.sendgift.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the gift and payment controls: they report results to the page's handler as messages
 * (what, arg1, arg2, obj). Without a handler the messages are dropped.
 */
public class BaseControl {
	protected final Handler handler;
	protected final Context context;

	/** Loads the user's coin balance (controls that show it report it as a message). */
	public void loadCoinBalance() {
	}

	public BaseControl(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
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
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			handler.sendMessage(msg);
		}
	}
}
