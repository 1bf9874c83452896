package com.zaltatro.ktv.framework.common.util;

/**
 * Network state under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.NetworkChecker}.
 */
public class NetworkUtils extends com.zaltatro.ktv.framework.common.util.NetworkChecker {
	private NetworkUtils() {
	}
}
