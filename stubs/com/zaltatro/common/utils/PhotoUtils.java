// Stand-in for the host app's PhotoUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PhotoUtils {

	public static String cameraPhotoPath;

	public static boolean cameraPhotoPending;

	public static void openAlbum(android.support.v4.app.Fragment fragment) {
		
	}

	public static void openCamera(android.support.v4.app.Fragment fragment) {
		
	}

	public static void pickFromAlbum(Object obj) {
		
	}

	public static void takePhoto(Object obj) {
		
	}

	/** An intent that opens the crop screen (the given activity class) of the host. */
	public static android.content.Intent createCropIntent(android.content.Context context, Class<?> cropActivity) {
		return new android.content.Intent(context, cropActivity);
	}
}
