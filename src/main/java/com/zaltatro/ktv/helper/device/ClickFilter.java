package com.zaltatro.ktv.helper.device;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ClickFilter extends com.zaltatro.ktv.util.click.ClickFilter {
	private ClickFilter() {
	}

	/** The version code of the app the context belongs to, as text; "0" when it is unknown. */
	public static String getClientVersion(android.content.Context context) {
		if (context == null) {
			return "0";
		}
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}
}
