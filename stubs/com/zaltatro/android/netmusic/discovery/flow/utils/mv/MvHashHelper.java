// Stand-in for the host app's com.zaltatro.android.netmusic.discovery.flow.utils.mv.MvHashHelper (the host app is not part of this project).
package com.zaltatro.android.netmusic.discovery.flow.utils.mv;

public class MvHashHelper {
	public static java.lang.String selectFileHash(java.lang.Object obj, com.zaltatro.common.entity.MvConstants mvConstants, com.zaltatro.android.common.entity.MV mV) {
		return "";
	}
}
