/*
 * Posts messages to a Handler using pooled Message objects, with overloads that carry an object,
 * two ints, or both. Each send does nothing when the handler is null.
 */
package com.zaltatro.ktv.android.common.messaging;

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

	protected void sendMessage(int what, Object obj) {
		if (handler != null) {
			// Message.obtain takes a message from the shared pool, and sendToTarget queues it on
			// the handler.
			Message.obtain(handler, what, obj).sendToTarget();
		}
	}

	public void sendMessage(int what, int arg1, int arg2) {
		if (handler != null) {
			Message.obtain(handler, what, arg1, arg2).sendToTarget();
		}
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
		}
	}
}
