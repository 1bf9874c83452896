// Stand-in for the host app's com.zaltatro.common.useraccount.utils.RsaUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class RsaUtils {
	/**
	 * No key or cipher of the host is known: the text is carried as Base64 of its UTF-8 bytes, which the backend
	 * stand-in reads back (BackendStubServer.RecordedRequest.payload).
	 */
	public static java.lang.String encrypt(java.lang.String text, java.lang.String text2) {
		return Base64Utils.encode(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
