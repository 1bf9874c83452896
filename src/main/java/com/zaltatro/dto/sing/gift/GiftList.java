/*
 * Wraps a list of AllGift entries, and the setter stores the reference uncopied.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**礼物列表
 */
public class GiftList {
	private List<AllGift> list;

	public List<AllGift> getList() {
		return list;
	}

	public void setList(List<AllGift> list) {
		this.list = list;
	}
	
	
}
