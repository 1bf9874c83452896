// Stand-in for the host app's TimeSpec (the host app is not part of this project).
package com.zaltatro.common.widget.loading;

public class TimeSpec {

	public static int getPrimaryTime(Object obj) {
		return 0;
	}
}
