/*
 * Wraps a list of recharge options in one object; the list is kept and returned as given and is
 * null until setList is called.
 */
package com.zaltatro.dto.sing.recharge;

import java.util.List;

public class RechargeConfigPage {

	private List<RechargeConfigDto> list;

	public List<RechargeConfigDto> getList() {
		return list;
	}

	public void setList(List<RechargeConfigDto> list) {
		this.list = list;
	}
}
