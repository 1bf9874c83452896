/*
 * Pairs a list of GiftStorageEntity records with an int total. The total is set independently of
 * the list, so it need not equal the list's size.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

public class GiftStorageList {
	private List<GiftStorageEntity> giftWarehouseInfo;
	private int total;

	public List<GiftStorageEntity> getGiftWarehouseInfo() {
		return giftWarehouseInfo;
	}

	public void setGiftWarehouseInfo(List<GiftStorageEntity> giftWarehouseInfo) {
		this.giftWarehouseInfo = giftWarehouseInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	
}
