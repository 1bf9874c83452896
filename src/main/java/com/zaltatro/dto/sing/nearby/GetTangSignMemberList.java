/*
 * Read-only TangSignMemberInfo list with count and total kept as separate ints, not derived from
 * the list.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.List;

public class GetTangSignMemberList {
	private int count;
	private List<TangSignMemberInfo> playerTangList;
	private int total;

	public int getCount() {
		return count;
	}

	public List<TangSignMemberInfo> getPlayerTangList() {
		return playerTangList;
	}

	public int getTotal() {
		return total;
	}
}
