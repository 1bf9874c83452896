/*
 * Holds a time in milliseconds and an item count in public fields set together by the constructor.
 */
package com.zaltatro.ktv.android.zone.model;

import com.zaltatro.ktv.android.common.entity.BaseEntity;

public class TimeParams extends BaseEntity {
	public long timeMillis;
	public int count;

	public TimeParams(long timeMillis, int count) {
		this.timeMillis = timeMillis;
		this.count = count;
	}
}
