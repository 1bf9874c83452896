package com.zaltatro.ktv.android.app.event;

import de.greenrobot.event.EventBus;

/**
 * Posts the module's events on the default EventBus; subscribers pick them by type.
 */
public class KtvEvents {

	public static void post(Object event) {
		if (event != null) {
			EventBus.getDefault().post(event);
		}
	}
}
