// Stand-in for the host app's BroadcastRegistry (the host app is not part of this project).
package com.zaltatro.common.broadcast;

/** Registers and sends as the BroadcastHelper stand-in does: in-app broadcasts through LocalBroadcastManager. */
public class BroadcastRegistry {

	public static void register(Object obj, Object obj2) {
		BroadcastHelper.register(obj, obj2);
	}

	public static void registerReceiver(Object obj, Object obj2) {
		BroadcastHelper.registerReceiver(obj, obj2);
	}

	public static void send(android.content.Intent intent, boolean b) {
		BroadcastHelper.sendBroadcast(intent, b);
	}

	public static void sendBroadcast(android.content.Intent intent) {
		BroadcastHelper.sendBroadcast(intent);
	}

	public static void unregister(Object obj) {
		BroadcastHelper.unregisterReceiver(obj);
	}

	public static void unregisterReceiver(Object obj) {
		BroadcastHelper.unregisterReceiver(obj);
	}
}
