package com.zaltatro.ktv.android.bus.message;

import com.zaltatro.ktv.android.core.event.KtvEvent;

import de.greenrobot.event.EventBus;

/**
 * Posts a module message on the default EventBus as a {@link KtvEvent}: the message code, and
 * as data the three numbers and the object, in that order.
 */
public class MessageCenter {
	private static MessageCenter instance;

	public static synchronized MessageCenter getInstance() {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}

	public void send(int what, long arg1, long arg2, long arg3, Object obj) {
		EventBus.getDefault().post(new KtvEvent(what, new Object[]{arg1, arg2, arg3, obj}));
	}
}
