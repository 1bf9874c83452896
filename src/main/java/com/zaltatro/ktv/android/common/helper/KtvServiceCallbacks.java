package com.zaltatro.ktv.android.common.helper;

/**
 * What a page hears from the module's background service once {@link KtvServiceHelper} binds it.
 */
public class KtvServiceCallbacks {

	/** An event the service reports, with its value. */
	public static class ServiceEvent {
	}

	public interface OnServiceListener {
		void onEvent(ServiceEvent event, int value);

		/** The bind state changed (0 not bound, 1 bound). */
		void onStateChanged(int state);
	}
}
