package com.zaltatro.dto.sing.withdraw;

import java.util.List;

/**
 * Carries a list of TaskRecord entries with a long size and an int sumScore; size is its own field
 * and is not computed from the list.
 */
public class TaskRecordList {
	private long size;
	private int sumScore;
	private List<TaskRecord> taskRecordList;

	public long getSize() {
		return size;
	}

	public int getSumScore() {
		return sumScore;
	}

	public List<TaskRecord> getTaskRecordList() {
		return taskRecordList;
	}
}
