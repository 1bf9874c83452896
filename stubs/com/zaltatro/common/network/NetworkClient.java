// Stand-in for the host app's com.zaltatro.common.network.NetworkClient (the host app is not part of this project).
package com.zaltatro.common.network;

import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

public class NetworkClient {
	public NetworkClient() {
	}

	public static com.zaltatro.common.network.NetworkClient getInstance() {
		return INSTANCE;
	}

	public static com.zaltatro.common.network.NetworkClient create(java.lang.Object obj) {
		return INSTANCE;
	}

	public void setTimeout(int value, int value2) {
	}

	/**
	 * Sends the request through the module's requester (as HttpExecutor does) to the address the host's settings hold for
	 * its config key, else its own URL, with its parameters, headers and body, and waits for the answer; the answer's body
	 * goes to the response, a failed answer as a content exception with its status, and then as an IOException.
	 */
	public void execute(java.lang.Object obj, java.lang.Object obj2) throws java.io.IOException {
		RequestPackage request = (RequestPackage) obj;
		org.apache.http.Header[] headers = request instanceof com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage
				? ((com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage) request).getHttpHeaders() : null;
		send(request.getRequestType(), ConfigUrlResolver.resolve(request.getConfigKey(), request.getUrl()),
				request.requestParams, request.getPostRequestEntity(), headers, (ResponsePackage<?>) obj2);
	}

	/** As execute, for the music cloud's requests. */
	public void request(com.zaltatro.android.musiccloud.net.request.CloudRequestPackage cloudRequestPackage, java.lang.Object obj) throws java.io.IOException {
		send(cloudRequestPackage.getRequestType(), cloudRequestPackage.getUrl(), cloudRequestPackage.requestParams,
				cloudRequestPackage.getPostRequestEntity(), cloudRequestPackage.getHttpHeaders(), (ResponsePackage<?>) obj);
	}

	private static void send(String method, String url, Object params, org.apache.http.HttpEntity entity,
			org.apache.http.Header[] headers, ResponsePackage<?> response) throws java.io.IOException {
		byte[] body = entity == null ? null : org.apache.http.util.EntityUtils.toByteArray(entity);
		String type = entity == null || entity.getContentType() == null ? null : entity.getContentType().getValue();
		HttpRequester.Response answer = HttpRequester.execute(method, url, (java.util.Map<String, ?>) params, body, type, headers);
		response.isAcceptableStatusCode(answer.status);
		if (!answer.isSuccessful()) {
			response.onContentException(0, url, answer.status, answer.body);
			throw new java.io.IOException(answer.failMessage());
		}
		response.setContext(answer.body);
	}

	private static final NetworkClient INSTANCE = new NetworkClient();

	public interface ResponseCallback {
	}
}
