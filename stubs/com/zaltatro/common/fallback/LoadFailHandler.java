// Stand-in for the host app's com.zaltatro.common.fallback.LoadFailHandler (the host app is not part of this project).
package com.zaltatro.common.fallback;

public class LoadFailHandler {
	public static java.lang.Object with(java.lang.Object obj) {
		return null;
	}
}
