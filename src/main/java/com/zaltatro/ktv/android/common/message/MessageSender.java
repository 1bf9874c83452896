/*
 * Wraps a Handler so callers can post Messages without their own null checks: each send takes a
 * pooled Message and delivers it to the handler's thread, and with no handler the message is
 * dropped without error. The context is stored but not used here.
 */
package com.zaltatro.ktv.android.common.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MessageSender {
	protected Handler handler;
	protected Context context;
	
	public MessageSender(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendObjectMessage(int what, Object obj) {
		if (handler != null)
			Message.obtain(handler, what, obj).sendToTarget();
	}
	
	public void sendMessage(int what, int arg1, int arg2) {
		if (handler != null)
			Message.obtain(handler, what, arg1, arg2).sendToTarget();
	}
	
	protected void sendObjectMessageWithArgs(int what, int arg1, int arg2, Object obj) {
		if (handler != null)
			Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
	}

}
