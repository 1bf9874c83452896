// Stand-in for the host app's com.zaltatro.common.network.HttpExecutor (the host app is not part of this project).
package com.zaltatro.common.network;

import com.zaltatro.ktv.framework.common.http.HttpRequester;

public class HttpExecutor {
	public HttpExecutor() {
	}

	public static com.zaltatro.common.network.HttpExecutor getInstance() {
		return INSTANCE;
	}

	/**
	 * Sends the request through the module's requester (as the module's protocols send theirs) to the
	 * address the host's settings hold for its config key, else its own URL, with its parameters, and waits
	 * for the answer; the answer's body goes to the response, a failed answer as a content exception with its status.
	 */
	public void execute(com.zaltatro.common.network.protocol.RequestPackage requestPackage, com.zaltatro.android.common.protocol.JsonResponsePackage jsonResponsePackage) {
		String url = ConfigUrlResolver.resolve(requestPackage.getConfigKey(), requestPackage.getUrl());
		HttpRequester.Response answer = HttpRequester.execute(requestPackage.getRequestType(), url,
				(java.util.Map<String, ?>) requestPackage.requestParams, null, null, null);
		if (!answer.isSuccessful()) {
			jsonResponsePackage.onContentException(0, url, answer.status, answer.body);
		} else {
			jsonResponsePackage.setContext(answer.body);
		}
	}

	private static final HttpExecutor INSTANCE = new HttpExecutor();
}
