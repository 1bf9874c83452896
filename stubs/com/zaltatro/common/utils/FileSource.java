// Stand-in for the host app's FileSource (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileSource extends java.io.File {

	public FileSource(String path) {
		super(path);
	}

	public FileSource(String parent, String child) {
		super(parent, child);
	}

	public FileSource(java.io.File parent, String child) {
		super(parent, child);
	}

	public FileSource(java.io.File file) {
		super(file.getPath());
	}

}
