package com.zaltatro.ktv.android.playopus.event;

/**
 * A page of the opus pager was selected.
 */
public class PageSelectEvent {
	public int page;
}
