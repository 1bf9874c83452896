// Stand-in for the host app's BroadcastHelper (the host app is not part of this project).
package com.zaltatro.common.broadcast;

public class BroadcastHelper {

	public static void register(Object obj, Object obj2) {
		
	}

	public static void registerAppReceiver(Object obj, Object obj2) {
		
	}

	public static void registerLocalReceiver(Object obj, Object obj2) {
		
	}

	public static void registerReceiver(Object obj, Object obj2) {
		
	}

	public static void registerSysReceiver(Object obj, Object obj2) {
		
	}

	public static void registerSystemReceiver(Object obj, Object obj2) {
		
	}

	public static void send(android.content.Intent intent) {
		
	}

	public static void sendBroadcast(android.content.Intent intent) {
		
	}

	public static void sendBroadcast(android.content.Intent intent, boolean b) {
		
	}

	public static void sendLocalBroadcast(android.content.Intent intent) {
		
	}

	public static void unregisterAppReceiver(Object obj) {
		
	}

	public static void unregisterLocalReceiver(Object obj) {
		
	}

	public static void unregisterReceiver(Object obj) {
		
	}

	public static void unregisterSysReceiver(Object obj) {
		
	}

	public static void unregisterSystemReceiver(Object obj) {
		
	}
}
