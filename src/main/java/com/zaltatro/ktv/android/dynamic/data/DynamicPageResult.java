package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.List;

/**
 * One page of the friends' feed: the items, whether they came from the cache, the page kind,
 * whether no more pages follow, and an error message (empty when the load worked).
 */
public class DynamicPageResult {
	public List<EventInfo> events;
	public boolean isCacheData;
	public int pageType;
	public boolean isLoadFinish;
	public String errorMessage;

	public DynamicPageResult(List<EventInfo> events, boolean isCacheData, int pageType,
			boolean isLoadFinish, String errorMessage) {
		this.events = events;
		this.isCacheData = isCacheData;
		this.pageType = pageType;
		this.isLoadFinish = isLoadFinish;
		this.errorMessage = errorMessage;
	}
}
