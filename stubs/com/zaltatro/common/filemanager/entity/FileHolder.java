// Stand-in for the host app's com.zaltatro.common.filemanager.entity.FileHolder (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class FileHolder {
	public FileHolder(java.lang.Object obj, java.lang.Object obj2) {
	}
}
