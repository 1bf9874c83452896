/*
 * Carries a chosen label's index and its page index; both are public fields, also read through
 * getters.
 */
package com.zaltatro.ktv.android.share.event;

public class LabelSelectEvent {
	public int index;
	public int pageIndex;

	public LabelSelectEvent() {
	}

	public LabelSelectEvent(int index, int pageIndex) {
		this.index = index;
		this.pageIndex = pageIndex;
	}

	public int getIndex() {
		return index;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
