/*
 * Wraps the list of daily MVP opus records; the list is null until setDayMvpList is called.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class RespDayMvpList {

	private List<RespDayMvp> dayMvpList;

	public List<RespDayMvp> getDayMvpList() {
		return dayMvpList;
	}

	public void setDayMvpList(List<RespDayMvp> dayMvpList) {
		this.dayMvpList = dayMvpList;
	}
}
