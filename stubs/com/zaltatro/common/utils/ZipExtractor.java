// Stand-in for the host app's ZipExtractor (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ZipExtractor {

	public boolean extract(String string, String string2, Object obj, boolean b) {
		return false;
	}
}
