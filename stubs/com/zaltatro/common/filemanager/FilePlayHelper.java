// Stand-in for the host app's com.zaltatro.common.filemanager.FilePlayHelper (the host app is not part of this project).
package com.zaltatro.common.filemanager;

public class FilePlayHelper {
	public static com.zaltatro.common.filemanager.entity.PlayFileResult requestFile(com.zaltatro.common.filemanager.entity.KGFile kGFile, com.zaltatro.common.filemanager.entity.FileHolder fileHolder) {
		return null;
	}
}
