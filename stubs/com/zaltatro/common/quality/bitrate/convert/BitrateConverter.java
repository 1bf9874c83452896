// Stand-in for the host app's com.zaltatro.common.quality.bitrate.convert.BitrateConverter (the host app is not part of this project).
package com.zaltatro.common.quality.bitrate.convert;

public class BitrateConverter {
	public static java.lang.Object toBitrate(java.lang.Object obj) {
		return null;
	}
}
