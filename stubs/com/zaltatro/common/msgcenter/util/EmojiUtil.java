// Stand-in for the host app's com.zaltatro.common.msgcenter.util.EmojiUtil (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class EmojiUtil {
	public EmojiUtil() {
	}

	public static java.util.ArrayList parseEmojis(java.lang.String text) {
		return new java.util.ArrayList<>();
	}

	public static java.lang.CharSequence parse(java.lang.Object obj, java.lang.String text) {
		return text != null ? text : "";
	}

	public static class EmojiItem {
		public int resId;
		public int start;
		public int end;
	}
}
