// Stand-in for the host app's PhotoUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PhotoUtil {

	public static void openAlbum(android.support.v4.app.Fragment fragment) {
		PhotoUtils.openAlbum(fragment);
	}

	public static void openCamera(android.support.v4.app.Fragment fragment) {
		PhotoUtils.openCamera(fragment);
	}
}
