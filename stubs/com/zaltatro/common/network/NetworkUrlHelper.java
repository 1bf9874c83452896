// Stand-in for the host app's com.zaltatro.common.network.NetworkUrlHelper (the host app is not part of this project).
package com.zaltatro.common.network;

public class NetworkUrlHelper {
	/** The addresses to try for the key: the one the host's settings hold, else the given default. */
	public static String[] getUrls(com.zaltatro.common.config.ConfigKey configKey, java.lang.String text) {
		return new String[]{ConfigUrlResolver.resolve(configKey, text)};
	}
}
