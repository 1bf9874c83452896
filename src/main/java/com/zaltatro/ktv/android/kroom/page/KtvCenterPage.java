package com.zaltatro.ktv.android.kroom.page;

/**
 * The KTV centre page shown in the first tab of the sing line: it is told which tab type the
 * line shows.
 */
public interface KtvCenterPage {
	void setTabType(int tabType);
}
