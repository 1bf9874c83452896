// Stand-in for the host app's CommonSettings (the host app is not part of this project).
package com.zaltatro.common.config;

public class CommonSettings {

	private static final CommonSettings sInstance = new CommonSettings();

	public static CommonSettings getInstance() {
		return sInstance;
	}

	public Object getUuid() {
		return null;
	}

	public void setShowTrafficTip(boolean b) {
		
	}

	private final java.util.Map<Integer, Integer> ints = new java.util.HashMap<Integer, Integer>();

	/** A numeric setting of the host (e.g. 30002: the audio format); def when it was never set. */
	public synchronized int getInt(int key, int def) {
		Integer v = ints.get(key);
		return v == null ? def : v;
	}

	public synchronized void putInt(int key, int value) {
		ints.put(key, value);
	}
}
