// Stand-in for the host app's com.zaltatro.common.useraccount.CommUserInfo (the host app is not part of this project).
package com.zaltatro.common.useraccount;

public class CommUserInfo {
	public static java.lang.CharSequence getNickname(java.lang.String text, long value) {
		return text;
	}
}
