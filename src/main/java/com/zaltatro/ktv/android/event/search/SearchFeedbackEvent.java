package com.zaltatro.ktv.android.event.search;

/**
 * Asks the search page to open the feedback form for a keyword. searchKey and keyword hold the
 * same text.
 */
public class SearchFeedbackEvent {
	public String searchKey;
	public String keyword;

	public SearchFeedbackEvent(String keyword) {
		this.searchKey = keyword;
		this.keyword = keyword;
	}
}
