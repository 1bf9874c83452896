// Stand-in for the host app's com.zaltatro.common.useraccount.utils.UserAccountUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class UserAccountUtils {
	public static int getClientVersion(java.lang.Object obj) {
		return com.zaltatro.common.utils.SystemUtils.getVersionCode((android.content.Context) obj);
	}

	/** md5 (lower-case hex) of app id, app key, client version and client time, in that order. */
	public static String getSignKey(int appId, java.lang.String appKey, int clientVersion, java.lang.String clientTime) {
		String text = String.valueOf(appId) + appKey + clientVersion + clientTime;
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
