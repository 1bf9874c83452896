package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.List;

/**
 * One load of a zone's feed. loadFinished is true when no more pages follow; message is empty
 * when the load worked.
 */
public class DynamicResult {
	public List<EventInfo> list;
	public boolean hasMore;
	public boolean loadFinished;
	public int cmd;
	public boolean isFirstPage;
	public String message;

	public DynamicResult(List<EventInfo> list, boolean hasMore, int cmd, boolean isFirstPage,
			String message) {
		this.list = list;
		this.hasMore = hasMore;
		this.loadFinished = !hasMore;
		this.cmd = cmd;
		this.isFirstPage = isFirstPage;
		this.message = message;
	}
}
