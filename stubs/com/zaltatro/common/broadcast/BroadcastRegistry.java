// Stand-in for the host app's BroadcastRegistry (the host app is not part of this project).
package com.zaltatro.common.broadcast;

public class BroadcastRegistry {

	public static void register(Object obj, Object obj2) {
		
	}

	public static void registerReceiver(Object obj, Object obj2) {
		
	}

	public static void send(android.content.Intent intent, boolean b) {
		
	}

	public static void sendBroadcast(android.content.Intent intent) {
		
	}

	public static void unregister(Object obj) {
		
	}

	public static void unregisterReceiver(Object obj) {
		
	}
}
