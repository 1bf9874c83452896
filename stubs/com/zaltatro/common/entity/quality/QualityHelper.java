// Stand-in for the host app's com.zaltatro.common.entity.quality.QualityHelper (the host app is not part of this project).
package com.zaltatro.common.entity.quality;

public class QualityHelper {
	public static java.lang.Object getDefaultQuality() {
		return null;
	}
}
