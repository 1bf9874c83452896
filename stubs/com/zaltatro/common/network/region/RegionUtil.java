// Stand-in for the host app's com.zaltatro.common.network.region.RegionUtil (the host app is not part of this project).
package com.zaltatro.common.network.region;

public class RegionUtil {
	public static boolean isDomestic() {
		return false;
	}
}
