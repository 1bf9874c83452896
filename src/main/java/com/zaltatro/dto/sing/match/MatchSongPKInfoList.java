/*
 * Wraps a single list of MatchSongNoticeInfo entries behind a getter and setter, with no other
 * state.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class MatchSongPKInfoList {

	private ArrayList<MatchSongNoticeInfo> noticeList;

	public ArrayList<MatchSongNoticeInfo> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(ArrayList<MatchSongNoticeInfo> noticeList) {
		this.noticeList = noticeList;
	}

}
