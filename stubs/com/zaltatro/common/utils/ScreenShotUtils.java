// Stand-in for the host app's ScreenShotUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ScreenShotUtils {

	/** Saves the activity's window as a PNG at path; false when nothing could be drawn or written. */
	public static boolean capture(android.app.Activity activity, String path) {
		if (activity == null || path == null) {
			return false;
		}
		android.view.View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		java.io.File file = new java.io.File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			return bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
