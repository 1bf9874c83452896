/*
 * Event asking for one page of a list; it carries the page number and page size as ints set by the
 * constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PageRequestEvent extends BaseEvent {
	public int page;
	public int pageSize;

	/**
	 * @param page
	 *            请求页码
	 * @param pageSize
	 *            请求每页列表大小
	 */
	public PageRequestEvent(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

}
