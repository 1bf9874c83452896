// Stand-in for the host app's BrowserUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BrowserUtil {

	public static String getDeviceModel() {
		return "";
	}

	public static void hideSoftInput(android.content.Context context, android.widget.EditText editText) {
		
	}

	public static void openFile(android.content.Context context, String string) {
		
	}
}
