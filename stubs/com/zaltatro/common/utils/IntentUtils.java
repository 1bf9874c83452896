// Stand-in for the host app's IntentUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class IntentUtils {

	public static int getIntExtra(android.content.Intent intent, String string, int i) {
		return intent == null ? i : intent.getIntExtra(string, i);
	}
}
