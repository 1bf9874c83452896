/*
 * Reports the outcome of one public vote with two int flags and the player's updated support rate.
 * Callers must compare the flags with 1, since they are not booleans.
 */
package com.zaltatro.dto.sing.audition;

/**
 * 广播剧-大众语音评审投票
 * 
 * 
 */
public class RadioJudgeVote {
	
	/**
	 * 是否投票成功，成功=1 失败=0
	 */
	private int isSuccess;
	
	/**
	 * 投票成功反馈选手的实时支持率
	 */
	private float supportRate;
	
	/**
	 * 判断是否超过投票数： 0未超过，1超过
	 */
	private int canvassAlreadyFull;

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public float getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(float supportRate) {
		this.supportRate = supportRate;
	}

	public int getCanvassAlreadyFull() {
		return canvassAlreadyFull;
	}

	public void setCanvassAlreadyFull(int canvassAlreadyFull) {
		this.canvassAlreadyFull = canvassAlreadyFull;
	}

	
}
