// Stand-in for the host app's SecureSignShareUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SecureSignShareUtils {

	public static org.apache.http.HttpEntity createSignedEntity(Object obj) {
		return null;
	}
}
