/*
 * KCard list plus listSize and total; setList leaves listSize untouched, so callers must set both
 * to keep them equal.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class KCardList {
	private List<KCard> list;
	private int listSize;
	private int total;

	public List<KCard> getList() {
		return list;
	}

	public void setList(List<KCard> list) {
		this.list = list;
	}

	public int getListSize() {
		return listSize;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public int getTotal() {
		return total;
	}
}
