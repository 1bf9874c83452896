/*
 * Describes one stage of an activity: a name and a remark, start and end times as long values, and
 * int state and step codes.
 */
package com.zaltatro.dto.sing.audition;

public class ActivityPhrase {
	private long endTime;
	private String name;
	private String remark;
	private long startTime;
	private int state;
	private int step;

	public long getEndTime() {
		return endTime;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}

	public int getStep() {
		return step;
	}
}
