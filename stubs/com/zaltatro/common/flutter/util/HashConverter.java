// Stand-in for the host app's com.zaltatro.common.flutter.util.HashConverter (the host app is not part of this project).
package com.zaltatro.common.flutter.util;

public class HashConverter {
	public static java.lang.String getHashByMixId(int value) {
		return "";
	}
}
