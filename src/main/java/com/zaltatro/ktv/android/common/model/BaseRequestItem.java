package com.zaltatro.ktv.android.common.model;

/**
 * One page request of a list: the page number and what else the request carries.
 */
public class BaseRequestItem {

	private final int page;
	private final Object extra;

	public BaseRequestItem(int page, Object extra) {
		this.page = page;
		this.extra = extra;
	}

	public int getPage() {
		return page;
	}

	public Object getExtra() {
		return extra;
	}
}
