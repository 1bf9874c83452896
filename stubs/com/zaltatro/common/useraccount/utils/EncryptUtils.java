// Stand-in for the host app's com.zaltatro.common.useraccount.utils.EncryptUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class EncryptUtils {
	public static java.lang.String encrypt(java.lang.String text, java.lang.Object obj) {
		return "";
	}
}
