/*
 * Carries one private tab type, written by setTabType and 0 until set.
 */
package com.zaltatro.ktv.android.event.search;

public class SearchTabEvent {
	private int tabType;

	public int getTabType() {
		return tabType;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}
}
