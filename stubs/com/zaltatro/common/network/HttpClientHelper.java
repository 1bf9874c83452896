// Stand-in for the host app's com.zaltatro.common.network.HttpClientHelper (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpClientHelper {
	/** Receives the status and failures of a request's answer; the answer itself goes to its ResponsePackage. */
	public interface ResponseListener {
		void onHeaderException(int type, String url, int status, org.apache.http.Header[] headers);

		void onContentException(int type, String url, int status, byte[] content);
	}
}
