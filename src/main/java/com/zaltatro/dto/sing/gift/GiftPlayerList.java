/*
 * Wraps a list of GiftPlayer entries, which stays null until setList stores the given reference.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**粉丝排行榜结果的返回包括收到的礼物数量和排名
 */
public class GiftPlayerList {
	private List<GiftPlayer> list;

	public List<GiftPlayer> getList() {
		return list;
	}

	public void setList(List<GiftPlayer> list) {
		this.list = list;
	}


	
}
