/*
 * Same shape as FreeGiftNumList but holds FreeMoney entries, and the list is null until setList
 * stores it.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**免费礼物：未领完免费礼物通知，如果返回为空表示已全部领取完，如果不为空的话，列表里面的金额表示可以领的钱（分top和small）
 */
public class FreeMoneyList {
	private List<FreeMoney> list;

	public List<FreeMoney> getList() {
		return list;
	}

	public void setList(List<FreeMoney> list) {
		this.list = list;
	}
	

}
