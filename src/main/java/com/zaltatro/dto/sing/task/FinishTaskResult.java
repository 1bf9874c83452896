/*
 * Carries two integers, flowers and a result code, each with only a getter.
 */
package com.zaltatro.dto.sing.task;

public class FinishTaskResult {
	private int flowers;
	private int result;

	public int getFlowers() {
		return flowers;
	}

	public int getResult() {
		return result;
	}
}
