// Stand-in for the host app's PhotoUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PhotoUtils {

	public static String cameraPhotoPath;

	public static boolean cameraPhotoPending;

	public static void openAlbum(android.support.v4.app.Fragment fragment) {
		pickFromAlbum(fragment);
	}

	public static void openCamera(android.support.v4.app.Fragment fragment) {
		takePhoto(fragment);
	}

	/** Opens the device's gallery to pick one image; the page gets it back as request 11. */
	public static void pickFromAlbum(Object obj) {
		android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*");
		if (obj instanceof android.support.v4.app.Fragment) {
			((android.support.v4.app.Fragment) obj).startActivityForResult(pick, 11);
		} else if (obj instanceof android.app.Activity) {
			((android.app.Activity) obj).startActivityForResult(pick, 11);
		}
	}

	/**
	 * Opens the device's camera to take one photo into a new file, cameraPhotoPath (pending until the page crops it);
	 * the page gets the result as request 12.
	 */
	public static void takePhoto(Object obj) {
		android.app.Activity activity = obj instanceof android.support.v4.app.Fragment
				? ((android.support.v4.app.Fragment) obj).getActivity() : obj instanceof android.app.Activity ? (android.app.Activity) obj : null;
		if (activity == null) {
			return;
		}
		java.io.File file = new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
				"camera_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		cameraPhotoPath = file.getAbsolutePath();
		cameraPhotoPending = true;
		android.content.Intent capture = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(file));
		if (obj instanceof android.support.v4.app.Fragment) {
			((android.support.v4.app.Fragment) obj).startActivityForResult(capture, 12);
		} else {
			activity.startActivityForResult(capture, 12);
		}
	}

	/** An intent that opens the crop screen (the given activity class) of the host. */
	public static android.content.Intent createCropIntent(android.content.Context context, Class<?> cropActivity) {
		return new android.content.Intent(context, cropActivity);
	}
}
