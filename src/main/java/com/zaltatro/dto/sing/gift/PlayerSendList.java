/*
 * Wraps a list of PlayerSendGift entries as one batch, and setList stores the reference as given.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**批量送礼物需要参数赠送人和礼物数组，返回是update id的String
 */
public class PlayerSendList {
	private List<PlayerSendGift> list;

	public List<PlayerSendGift> getList() {
		return list;
	}

	public void setList(List<PlayerSendGift> list) {
		this.list = list;
	}
	
	
}
