// Stand-in for the host app's storage folders (the host app is not part of this project).
package com.zaltatro.common.constant;

public class StorageConstants {

	/** The host app's folder on the device's shared storage. */
	public static final String ROOT_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/zaltatro";
}
