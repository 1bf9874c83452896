// Stand-in for the host app's com.zaltatro.common.filemanager.service.helper.FileHolderHelper (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.helper;

public class FileHolderHelper {
	public static void addHolder(com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
	}

	public static void setHolderState(int value, com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
	}
}
