package com.zaltatro.ktv.android.push.event;

import com.zaltatro.ktv.android.core.event.KtvEvent;

import de.greenrobot.event.EventBus;

/**
 * Posts a module message on the default EventBus as a {@link KtvEvent}: the message code, and
 * as data the three numbers and the object, in that order.
 */
public class PushEventManager {
	private static PushEventManager instance;

	public static synchronized PushEventManager getInstance() {
		if (instance == null) {
			instance = new PushEventManager();
		}
		return instance;
	}

	public void postEvent(int what, long arg1, long arg2, long arg3, Object obj) {
		EventBus.getDefault().post(new KtvEvent(what, new Object[]{arg1, arg2, arg3, obj}));
	}
}
