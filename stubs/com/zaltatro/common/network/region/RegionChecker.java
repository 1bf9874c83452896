// Stand-in for the host app's com.zaltatro.common.network.region.RegionChecker (the host app is not part of this project).
package com.zaltatro.common.network.region;

public class RegionChecker {
	public static boolean isInSupportedRegion() {
		return false;
	}
}
