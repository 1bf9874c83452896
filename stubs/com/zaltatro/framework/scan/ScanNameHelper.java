// Stand-in for the host app's com.zaltatro.framework.scan.ScanNameHelper (the host app is not part of this project).
package com.zaltatro.framework.scan;

public class ScanNameHelper {
	public static java.lang.Object buildDisplayName(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
		return null;
	}
}
