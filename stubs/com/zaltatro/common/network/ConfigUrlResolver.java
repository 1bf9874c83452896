// Stand-in for the host app's com.zaltatro.common.network.ConfigUrlResolver (the host app is not part of this project).
package com.zaltatro.common.network;

public class ConfigUrlResolver {
	public static void resolve(com.zaltatro.common.config.ConfigKey configKey, java.lang.String text) {
	}
}
