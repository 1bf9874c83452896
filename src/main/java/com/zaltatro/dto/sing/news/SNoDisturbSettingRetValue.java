/*
 * Carries back only a kvId value, which stays 0 until set.
 */
package com.zaltatro.dto.sing.news;

public class SNoDisturbSettingRetValue {
	
	private long kvId;

	public long getKvId() {
		return kvId;
	}

	public void setKvId(long kvId) {
		this.kvId = kvId;
	}
	
}
