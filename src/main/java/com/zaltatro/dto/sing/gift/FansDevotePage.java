/*
 * A page of FansDevote rows plus the caller's own SelfDevote entry. The total is stored separately
 * from the list, so it need not equal the number of rows on this page.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

/**分页形式的粉丝贡献榜
 */
public class FansDevotePage {
	private int total;
	private List<FansDevote> list;
	private SelfDevote selfInfo;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<FansDevote> getList() {
		return list;
	}
	public void setList(List<FansDevote> list) {
		this.list = list;
	}
	public SelfDevote getSelfInfo() {
		return selfInfo;
	}
	public void setSelfInfo(SelfDevote selfInfo) {
		this.selfInfo = selfInfo;
	}
	
	
}
