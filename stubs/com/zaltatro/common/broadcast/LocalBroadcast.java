// Stand-in for the host app's LocalBroadcast (the host app is not part of this project).
package com.zaltatro.common.broadcast;

public class LocalBroadcast {

	public static void register(Object obj, Object obj2) {
		
	}

	public static void send(android.content.Intent intent) {
		
	}

	public static void unregister(Object obj) {
		
	}
}
