/*
 * Carries a search keyword string, which stays null when the empty constructor is used.
 */
package com.zaltatro.ktv.android.share.event;

public class SearchKeywordEvent {
	public String keyword;

	public SearchKeywordEvent() {
	}

	public SearchKeywordEvent(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
