// Stand-in for the host app's PhotoPicker (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PhotoPicker {

	/** Opens the system album for the fragment to pick a picture (as the host's photo picker does). */
	public static void openSystemAlbum(android.support.v4.app.Fragment fragment) {
		PhotoPickerUtil.openAlbum(fragment);
	}
}
