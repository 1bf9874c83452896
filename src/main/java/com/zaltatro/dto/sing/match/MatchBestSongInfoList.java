/*
 * Wraps a list of MatchBestSongInfo entries under the name dayMvpList. The list is null until set
 * and is returned by reference.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class MatchBestSongInfoList {

	private List<MatchBestSongInfo>	dayMvpList;

	public List<MatchBestSongInfo>  getDayMvpList() {
		return dayMvpList;
	}

	public void setDayMvpList(List<MatchBestSongInfo> dayMvpList) {
		this.dayMvpList = dayMvpList;
	}



}
