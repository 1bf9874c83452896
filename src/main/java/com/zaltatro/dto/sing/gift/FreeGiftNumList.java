/*
 * Thin wrapper around a FreeGiftNum list, which is null until set and stored by reference.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**免费礼物数量：未领完免费礼物通知，如果返回为空表示已全部领取完，如果不为空的话，列表里面的数量表示还能领多少个（分top和small）
 */
public class FreeGiftNumList {
	private List<FreeGiftNum> list;

	public List<FreeGiftNum> getList() {
		return list;
	}

	public void setList(List<FreeGiftNum> list) {
		this.list = list;
	}
	
}
