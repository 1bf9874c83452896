/*
 * Carries one task entry: its name, its score and its creation time as a string.
 */
package com.zaltatro.dto.sing.withdraw;

public class TaskRecord {
	private String createTime;
	private int score;
	private String taskName;

	public String getCreateTime() {
		return createTime;
	}

	public int getScore() {
		return score;
	}

	public String getTaskName() {
		return taskName;
	}
}
