// Stand-in for the host app's ManagedFile (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ManagedFile extends java.io.File {

	public ManagedFile(String path) {
		super(path);
	}

	public ManagedFile(String parent, String child) {
		super(parent, child);
	}

	public ManagedFile(java.io.File parent, String child) {
		super(parent, child);
	}

	public ManagedFile(java.io.File file) {
		super(file.getPath());
	}

}
