// Stand-in for the host app's BroadcastHelper (the host app is not part of this project).
package com.zaltatro.common.broadcast;

public class BroadcastHelper {

	public static void register(Object obj, Object obj2) {
		registerLocal(obj, obj2);
		registerContext(obj, obj2);
	}

	public static void registerAppReceiver(Object obj, Object obj2) {
		registerLocal(obj, obj2);
		registerContext(obj, obj2);
	}

	public static void registerLocalReceiver(Object obj, Object obj2) {
		registerLocal(obj, obj2);
	}

	public static void registerReceiver(Object obj, Object obj2) {
		registerLocal(obj, obj2);
		registerContext(obj, obj2);
	}

	public static void registerSysReceiver(Object obj, Object obj2) {
		registerContext(obj, obj2);
	}

	public static void registerSystemReceiver(Object obj, Object obj2) {
		registerContext(obj, obj2);
	}

	public static void send(android.content.Intent intent) {
		sendLocal(intent);
	}

	public static void sendBroadcast(android.content.Intent intent) {
		sendLocal(intent);
	}

	public static void sendBroadcast(android.content.Intent intent, boolean b) {
		sendLocal(intent);
	}

	public static void sendLocalBroadcast(android.content.Intent intent) {
		sendLocal(intent);
	}

	public static void unregisterAppReceiver(Object obj) {
		unregisterLocal(obj);
		unregisterContext(obj);
	}

	public static void unregisterLocalReceiver(Object obj) {
		unregisterLocal(obj);
	}

	public static void unregisterReceiver(Object obj) {
		unregisterLocal(obj);
		unregisterContext(obj);
	}

	public static void unregisterSysReceiver(Object obj) {
		unregisterContext(obj);
	}

	public static void unregisterSystemReceiver(Object obj) {
		unregisterContext(obj);
	}

	// In-app broadcasts go through the support LocalBroadcastManager; receivers of the plain and
	// "system" kinds are also registered on the application context to hear broadcasts from outside.
	private static final java.util.Set<android.content.BroadcastReceiver> contextReceivers =
			java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.content.BroadcastReceiver, Boolean>());

	private static android.content.Context context() {
		return com.zaltatro.common.app.KGCommonApplication.getContext();
	}

	private static void registerLocal(Object receiver, Object filter) {
		android.content.Context context = context();
		if (context == null || !(receiver instanceof android.content.BroadcastReceiver) || !(filter instanceof android.content.IntentFilter)) {
			return;
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(context)
				.registerReceiver((android.content.BroadcastReceiver) receiver, (android.content.IntentFilter) filter);
	}

	private static void registerContext(Object receiver, Object filter) {
		android.content.Context context = context();
		if (context == null || !(receiver instanceof android.content.BroadcastReceiver) || !(filter instanceof android.content.IntentFilter)) {
			return;
		}
		android.content.BroadcastReceiver r = (android.content.BroadcastReceiver) receiver;
		android.content.IntentFilter f = (android.content.IntentFilter) filter;
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(r, f, android.content.Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(r, f);
		}
		synchronized (contextReceivers) {
			contextReceivers.add(r);
		}
	}

	private static void sendLocal(android.content.Intent intent) {
		android.content.Context context = context();
		if (context == null || intent == null) {
			return;
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private static void unregisterLocal(Object receiver) {
		android.content.Context context = context();
		if (context == null || !(receiver instanceof android.content.BroadcastReceiver)) {
			return;
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(context)
				.unregisterReceiver((android.content.BroadcastReceiver) receiver);
	}

	private static void unregisterContext(Object receiver) {
		android.content.Context context = context();
		if (context == null || !(receiver instanceof android.content.BroadcastReceiver)) {
			return;
		}
		synchronized (contextReceivers) {
			if (!contextReceivers.remove(receiver)) {
				return;
			}
		}
		try {
			context.unregisterReceiver((android.content.BroadcastReceiver) receiver);
		} catch (IllegalArgumentException ignored) {
		}
	}
}
