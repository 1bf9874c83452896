// Stand-in for the host app's environment state (the host app is not part of this project).
package com.zaltatro.common.environment;

/**
 * Whether the host's backend service is reachable. The stand-in starts available; a test may set
 * it otherwise.
 */
public class EnvironmentState {

	private static volatile boolean serviceAvailable = true;

	public static boolean isServiceAvailable() {
		return serviceAvailable;
	}

	public static void setServiceAvailable(boolean available) {
		serviceAvailable = available;
	}
}
