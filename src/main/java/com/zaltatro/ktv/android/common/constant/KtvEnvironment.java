package com.zaltatro.ktv.android.common.constant;

import java.util.HashMap;

/**
 * The address table of the environment the module runs in: config key name to URL or path. The
 * defaults of {@link KtvUrlConfig} and {@link ServerUrlConfig} go into it; paths are sent to the
 * host set in {@link KtvUrlConfig#serverHost}.
 */
public class KtvEnvironment {

	private static final HashMap<String, String> sUrls = new HashMap<String, String>();
	private static boolean sFilled = false;

	/** The current table, with the defaults filled in on first use. */
	public static HashMap<String, String> current() {
		synchronized (sUrls) {
			if (!sFilled) {
				KtvUrlConfig.fillUrlMap(sUrls);
				ServerUrlConfig.putDefaultUrls(sUrls);
				AuditionConfigKeys.putDefaultUrls(sUrls);
				sFilled = true;
			}
		}
		return sUrls;
	}

	/** The address stored under a key name, or null. */
	public static String get(String keyName) {
		if (keyName == null) {
			return null;
		}
		HashMap<String, String> urls = current();
		synchronized (sUrls) {
			return urls.get(keyName);
		}
	}

	/** Sets (or with null removes) the address of a key name, e.g. from a test or a server config. */
	public static void put(String keyName, String url) {
		if (keyName == null) {
			return;
		}
		HashMap<String, String> urls = current();
		synchronized (sUrls) {
			if (url == null) {
				urls.remove(keyName);
			} else {
				urls.put(keyName, url);
			}
		}
	}
}
