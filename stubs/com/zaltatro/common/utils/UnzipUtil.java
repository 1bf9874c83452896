// Stand-in for the host app's UnzipUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class UnzipUtil {

	/** As {@link ZipUtil#unzip}: the zip file unpacked into the folder; true when all went well. */
	public boolean unzip(String string, String string2, Object obj, boolean b) {
		return new ZipUtil().unzip(string, string2, obj, b);
	}
}
