// Stand-in for the host app's com.zaltatro.common.statistics.cscc.entity.CsccEntity: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.cscc.entity;

public class CsccEntity {
	public CsccEntity(int value, java.lang.Object obj, java.util.HashMap<java.lang.String, java.lang.Object> hashMap, boolean flag) {
	}
}
