/*
 * Holds a single int status code and nothing else. It reads as 0 until setCompRemindStatus is
 * called.
 */
package com.zaltatro.dto.sing.match;

/**
 * 获取比赛开始提醒状态
 * @className: GetStartPkRemindStatusResponse 
 */
public class GetStartPkRemindStatusResponse {

	private int compRemindStatus;

	public int getCompRemindStatus() {
		return compRemindStatus;
	}

	public void setCompRemindStatus(int compRemindStatus) {
		this.compRemindStatus = compRemindStatus;
	}
	
}
