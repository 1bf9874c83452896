// Stand-in for the host app's BrowserUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BrowserUtil {

	/** dp to pixels for the screen's density, rounded. */
	public static int dip2px(android.content.Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Width and height of the screen in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getDeviceModel() {
		return "";
	}

	public static void hideSoftInput(android.content.Context context, android.widget.EditText editText) {
		
	}

	public static void openFile(android.content.Context context, String string) {
		
	}
}
