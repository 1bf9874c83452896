/*
 * Wraps one list of CanSingSong entries, which is null until setList is called.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SCanSingSong {
	
	private List<CanSingSong> list;

	public List<CanSingSong> getList() {
		return list;
	}

	public void setList(List<CanSingSong> list) {
		this.list = list;
	}

}
