// Stand-in for the host app's com.zaltatro.common.network.HttpExecutor (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpExecutor {
	public HttpExecutor() {
	}

	public static com.zaltatro.common.network.HttpExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(com.zaltatro.common.network.protocol.RequestPackage requestPackage, com.zaltatro.android.common.protocol.JsonResponsePackage jsonResponsePackage) {
	}

	private static final HttpExecutor INSTANCE = new HttpExecutor();
}
