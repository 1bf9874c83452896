// Stand-in for the host app's SecureSignShareUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SecureSignShareUtils {

	/**
	 * The parameters (a map) as a UTF-8 form body. The host's signature needs a key that is not here, so none is
	 * added.
	 */
	public static org.apache.http.HttpEntity createSignedEntity(Object obj) {
		java.util.List<org.apache.http.NameValuePair> pairs = new java.util.ArrayList<org.apache.http.NameValuePair>();
		for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) obj).entrySet()) {
			pairs.add(new org.apache.http.message.BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
		}
		return new org.apache.http.client.entity.UrlEncodedFormEntity(pairs, java.nio.charset.StandardCharsets.UTF_8);
	}
}
