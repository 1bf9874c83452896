/*
 * Wraps one list of HaveAddCanSingSong pairs, each a song id with its isAdd flag.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SHaveAddCanSingSong {

	private List<HaveAddCanSingSong> list;

	public List<HaveAddCanSingSong> getList() {
		return list;
	}

	public void setList(List<HaveAddCanSingSong> list) {
		this.list = list;
	}
}
