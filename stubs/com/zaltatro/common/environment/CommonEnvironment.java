// Stand-in for the host app's CommonEnvironment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class CommonEnvironment {

	// The host's offline mode: off unless a test switches it on (the user allows the network).
	public static volatile boolean online = true;

	public static boolean isNetworkAllowed() {
		return online;
	}

	public static boolean isNetworkEnabled() {
		return online;
	}

	public static boolean isOnline() {
		return online;
	}

	public static boolean isOnlineMode() {
		return online;
	}

	public static boolean isPrerequisiteMet() {
		return false;
	}
}
