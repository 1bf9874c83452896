/*
 * Pairs a ranking type code with its list of UserRankingInfo rows, both stored and returned
 * unchanged.
 */
package com.zaltatro.dto.sing.rank;

import java.util.ArrayList;

/**财富排行榜
 */
public class WealthRankingInfo {
	private int type;
	/**用户列表 */
	private ArrayList<UserRankingInfo> userList;
	
	public int getType() {
		return type;
	}
	public ArrayList<UserRankingInfo> getUserList() {
		return userList;
	}
	
	
	public void setType(int type) {
		this.type = type;
	}
	public void setUserList(ArrayList<UserRankingInfo> userList) {
		this.userList = userList;
	}
	
	
	
	
}
