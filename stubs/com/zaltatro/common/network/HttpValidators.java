// Stand-in for the host app's com.zaltatro.common.network.HttpValidators (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpValidators {
	public static class StatusValidator {
		public StatusValidator() {
		}
	}
}
