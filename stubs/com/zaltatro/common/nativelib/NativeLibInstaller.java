// Stand-in for the host app's com.zaltatro.common.nativelib.NativeLibInstaller (the host app is not part of this project).
package com.zaltatro.common.nativelib;

public class NativeLibInstaller {
	public static void loadLibrary(java.lang.Object obj, java.lang.Object obj2) {
	}

	public static void loadLibrary(android.content.Context context, int value) {
	}
}
