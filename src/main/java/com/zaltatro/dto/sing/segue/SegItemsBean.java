/*
 * Wraps one List of Integer, returned by reference and null until set.
 */
package com.zaltatro.dto.sing.segue;

import java.util.List;

public class SegItemsBean {
	private List<Integer> segItem;

	public List<Integer> getSegItem() {
		return segItem;
	}

	public void setSegItem(List<Integer> segItem) {
		this.segItem = segItem;
	}
}
