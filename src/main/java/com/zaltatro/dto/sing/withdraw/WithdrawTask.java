/*
 * Carries one task's name, description, image string and score, each with only a getter.
 */
package com.zaltatro.dto.sing.withdraw;

public class WithdrawTask {
	private int score;
	private String taskDesc;
	private String taskImg;
	private String taskName;

	public int getScore() {
		return score;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public String getTaskImg() {
		return taskImg;
	}

	public String getTaskName() {
		return taskName;
	}
}
