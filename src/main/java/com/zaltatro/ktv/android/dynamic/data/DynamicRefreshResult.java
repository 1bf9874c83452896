package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.List;

/**
 * One load of the feed: the items, whether they came from the cache, the page kind, whether no
 * more pages follow, and an error message (empty when the load worked).
 */
public class DynamicRefreshResult {
	public List<EventInfo> list;
	public boolean isCache;
	public int pageType;
	public boolean isLoadFinish;
	public String message;

	public DynamicRefreshResult(List<EventInfo> list, boolean isCache, int pageType,
			boolean isLoadFinish, String message) {
		this.list = list;
		this.isCache = isCache;
		this.pageType = pageType;
		this.isLoadFinish = isLoadFinish;
		this.message = message;
	}
}
