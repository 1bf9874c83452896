// Stand-in for the host app's FileCompat (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileCompat extends java.io.File {

	public FileCompat(String path) {
		super(path);
	}

	public FileCompat(String parent, String child) {
		super(parent, child);
	}

	public FileCompat(java.io.File parent, String child) {
		super(parent, child);
	}

	public FileCompat(java.io.File file) {
		super(file.getPath());
	}


}
