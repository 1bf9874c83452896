// Stand-in for the host app's com.zaltatro.common.nativelib.LibraryKeys (the host app is not part of this project).
package com.zaltatro.common.nativelib;

public class LibraryKeys {
	public static final int VIDEO_CORE_LIB = 1;
	public static final int VIDEO_EXTRA_LIB = 2;
}
