// Stand-in for the host app's com.zaltatro.common.network.RequestParamsBuilder (the host app is not part of this project).
package com.zaltatro.common.network;

public class RequestParamsBuilder {
	public static java.lang.Object create() {
		return null;
	}
}
