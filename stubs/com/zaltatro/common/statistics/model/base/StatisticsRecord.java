// Stand-in for the host app's com.zaltatro.common.statistics.model.base.StatisticsRecord (the host app is not part of this project).
package com.zaltatro.common.statistics.model.base;

public class StatisticsRecord {
	public void setAbsSvar5(java.lang.Object obj) {
	}
}
