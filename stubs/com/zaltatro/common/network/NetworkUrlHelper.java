// Stand-in for the host app's com.zaltatro.common.network.NetworkUrlHelper (the host app is not part of this project).
package com.zaltatro.common.network;

public class NetworkUrlHelper {
	public static void getUrls(com.zaltatro.common.config.ConfigKey configKey, java.lang.String text) {
	}
}
