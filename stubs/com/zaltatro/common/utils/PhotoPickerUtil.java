// Stand-in for the host app's PhotoPickerUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PhotoPickerUtil {

	public static void openAlbum(Object obj) {
		
	}

	public static void openCamera(Object obj) {
		
	}
}
