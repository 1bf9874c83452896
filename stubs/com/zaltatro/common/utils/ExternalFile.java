// Stand-in for the host app's ExternalFile (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ExternalFile extends java.io.File {

	public ExternalFile(String path) {
		super(path);
	}

	public ExternalFile(String parent, String child) {
		super(parent, child);
	}

	public ExternalFile(java.io.File parent, String child) {
		super(parent, child);
	}

	public ExternalFile(java.io.File file) {
		super(file.getPath());
	}




}
