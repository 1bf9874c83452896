/*
 * Wraps a list of SysMessage items, stored by reference and null until set.
 */
package com.zaltatro.dto.sing.news;

import java.util.List;

public class SSysMessage{
	private List<SysMessage> sysMsg;

	public List<SysMessage> getSysMsg() {
		return sysMsg;
	}

	public void setSysMsg(List<SysMessage> sysMsg) {
		this.sysMsg = sysMsg;
	}

}
