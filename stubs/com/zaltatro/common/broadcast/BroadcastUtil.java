// Stand-in for the host app's BroadcastUtil (the host app is not part of this project).
package com.zaltatro.common.broadcast;

public class BroadcastUtil {

	public static void registerReceiver(Object obj, Object obj2) {
		
	}

	public static void send(android.content.Intent intent) {
		
	}

	public static void sendBroadcast(android.content.Intent intent, boolean b) {
		
	}

	public static void sendLocalBroadcast(android.content.Intent intent) {
		
	}

	public static void unregisterReceiver(Object obj) {
		
	}
}
