/*
 * Pairs a description string with a list of RechargeRecord entries, both read-only through
 * getters.
 */
package com.zaltatro.dto.sing.recharge;

import java.util.List;

public class RechargeRecordPage {
	private String description;
	private List<RechargeRecord> list;

	public String getDescription() {
		return description;
	}

	public List<RechargeRecord> getList() {
		return list;
	}
}
