// Stand-in for the host app's CompatFile (the host app is not part of this project).
package com.zaltatro.common.utils;

public class CompatFile extends java.io.File {

	public CompatFile(String path) {
		super(path);
	}

	public CompatFile(String parent, String child) {
		super(parent, child);
	}

	public CompatFile(java.io.File parent, String child) {
		super(parent, child);
	}

	public CompatFile(java.io.File file) {
		super(file.getPath());
	}




}
