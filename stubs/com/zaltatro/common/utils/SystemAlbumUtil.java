// Stand-in for the host app's SystemAlbumUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SystemAlbumUtil {

	/** The request code the picked picture comes back with (onActivityResult). */
	public static final int REQUEST_CODE_ALBUM = 0x3001;

	/** Opens the system picture picker for the screen; the result goes to its onActivityResult. */
	public static void openAlbum(android.support.v4.app.Fragment fragment) {
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
		} catch (android.content.ActivityNotFoundException e) {
			// no picker on the device
		}
	}
}
