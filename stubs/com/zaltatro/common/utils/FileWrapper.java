// Stand-in for the host app's FileWrapper (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileWrapper extends java.io.File {

	public FileWrapper(String path) {
		super(path);
	}

	public FileWrapper(String parent, String child) {
		super(parent, child);
	}

	public FileWrapper(java.io.File parent, String child) {
		super(parent, child);
	}

	public FileWrapper(java.io.File file) {
		super(file.getPath());
	}





}
